package sf.jra.framework.ejb_2.client.local;

import java.lang.reflect.Method;

import javax.ejb.EJBException;

import sf.jra.framework.ejb_2.client.BusinessMethodInvocationException;
import sf.jra.framework.eventing.IEJBExceptionHandler;
import sf.jra.util.reflect.MethodInvocationTemplate;

/**
 * Conveniently provides handling of common exceptions resulting from EJB business method invocations on the Business Delegate side.
 *
 */
public class LocalEJBMethodInvocationTemplate extends MethodInvocationTemplate {

    /**
     * Wraps the {@link javax.ejb.EJBException} as new {@link BusinessMethodInvocationException}, passing in the JNDI name.
     * @param ejbException
     * @param jndiName
     * @return BusinessMethodInvocationException
     */
    public static final BusinessMethodInvocationException wrapNonEventingException(EJBException ejbException, String jndiName) {
        // The EJBException becomes the cause, with jndiName as extended data.
        return new BusinessMethodInvocationException(jndiName, ejbException);
    }

    private final String jndiName;

    /**
     * Provide the JNDI name of the target object when constructing the invocation template.
     * @param jndiName name of the target resource
     */
    public LocalEJBMethodInvocationTemplate(String jndiName) {
        // This name is added to every BusinessMethodInvocationException built by this template.
        this.jndiName = jndiName;
    }

    /**
     * Override exception handling logic for Local EJBs, as these don't need the full treatment (Local exceptions are of very limited scope 
     * and do not need to be handled as severely).  Always returns <code>null</code>.
     * @return <code>IEJBExceptionHandler</code>
     */
    public IEJBExceptionHandler getExceptionHandler() {
        // This returns null on every call, and the setter below keeps nothing, so this template
        // never has a handler.
        return null;
    }
    
    /**
     * Intentionally does nothing; local EJBs use no exception handler.
     */
    public void setExceptionHandler(IEJBExceptionHandler handler) {
    }

    /**
     * Do not attempt to roll this up like a semi-checked exception from a WS/EJB.  If exception occurs, this
     * will roll-up like other unchecked business method invocation exceptions.
     */
    protected final RuntimeException handleInvocationRuntimeException(Method method, Object target, Object[] args, RuntimeException exception) {
        // Every runtime exception from a local business method becomes a
        // BusinessMethodInvocationException carrying jndiName. The method is final, so subclasses
        // cannot change this.
        return new BusinessMethodInvocationException(jndiName, exception);        
    }
}
