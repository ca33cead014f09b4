package sf.jra.framework.ejb_2.client;

import java.util.Iterator;
import java.util.Map;

import sf.jra.framework.eventing.UncheckedCorrelatedException;

/**
 * Wrapper for exceptions that occur while executing business methods on EJBs.  The {@link IEJBExceptionHandler}
 * is usually responsible for creating instances of this class, but it can be manually constructed to hold numerous
 * business-related attributes when retaining original context is not a requirement.
 */
public class BusinessMethodInvocationException extends UncheckedCorrelatedException {

    /**
     * Creates an exception preserving the original context
     * 
     * @param msg message describing the problem
     * @param jndiName JNDI name of the EJB
     * @param ex original exception
     * @param reporter original reporting class
     */
    public BusinessMethodInvocationException(String msg, String jndiName, Throwable ex, Class reporter) {
        // The reporter argument is not used here; only the message and the cause reach the
        // superclass.
        super(msg, ex);
        // The jndiName entry is added only when it is non-null, so the extended data may lack this
        // key.
        if (jndiName != null) {
            addExtendedData("jndiName", jndiName);
        }

    }

    /**
     * Creates an exception where the original context is not retained.
     * 
     * @param jndiName JNDI name of the EJB
     * @param ex original exception
     */
    public BusinessMethodInvocationException(String jndiName, Throwable ex) {
        // There is no null check here, unlike the message constructor, so a null jndiName goes
        // straight to addExtendedData.
        super(ex);
        addExtendedData("jndiName", jndiName);
    }

    /**
     * Creates an exception with extended data
     * 
     * @param extendedData extended data map
     * @param ex original exception
     */
    public BusinessMethodInvocationException(Map extendedData, Throwable ex) {
        super(ex);
        if (extendedData != null) {
            // Keys and values are stored as their toString() forms. Entries with a null key are
            // skipped, and null values become the literal text "null". For example, {7 -> null} is
            // stored as "7" -> "null".
            Iterator entries = extendedData.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry)entries.next();
                Object key = entry.getKey();
                if (key != null) {
                    Object value = entry.getValue();
                    addExtendedData(key.toString(), (value != null) ? value.toString() : "null");
                }
            }
        }

    }
}
