package sf.jra.framework.ejb_2.client.local;

import java.lang.reflect.Method;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

import sf.jra.framework.ejb_2.client.EJBObjectCreateFailedException;
import sf.jra.framework.ejb_2.client.InvalidSSEJBHomeException;
import sf.jra.framework.eventing.Log;
import sf.jra.framework.eventing.LogFactory;
import sf.jra.framework.eventing.UncheckedCorrelatedException;
import sf.jra.util.reflect.MethodInvocationTemplate;

/**
 * Default implementation of the {@link LocalEJBObjectFactory}.
 *
 */
public class LocalEJBDefaultObjectFactory extends MethodInvocationTemplate implements LocalEJBObjectFactory {
    
    private static final Log LOGGER = LogFactory.getLog(LocalEJBDefaultObjectFactory.class);
    
    /**
     * Default EJBLocalObject.remove() handling.
     */
    public static final void defaultEJBRemove(EJBLocalObject localEjb) {
        // Only EJBException and RemoveException are caught and logged. Any other runtime exception
        // from remove propagates to the caller.
        try {
            localEjb.remove();
        } catch (EJBException ejbEx) {
            //NOTE usually can safely ignore 'remove()' failures
            LOGGER.warn(new StringBuffer().append("EJBLocalObject.remove() failed for ").append(localEjb.getClass().getName()).toString(), ejbEx);
        } catch (RemoveException re) {
            //NOTE usually can safely ignore 'remove()' failures
            LOGGER.warn(new StringBuffer().append("EJBLocalObject.remove() failed for ").append(localEjb.getClass().getName()).toString(), re);
        }
    }
    
    /**
     * Default handling for problems calling create methods on Local EJB Home.
     * This will roll-up the EJBHome creation failure as an {@link EJBObjectCreateFailedException}.
     */
    public static final UncheckedCorrelatedException defaultHandleCreateException(EJBLocalHome home, String jndiName, Exception ce) {
        // Despite its declared return type, this method always throws and never returns.
        EJBObjectCreateFailedException ecfe = new EJBObjectCreateFailedException(home, jndiName, ce);
        LOGGER.error("Unable to create EJBLocalObject.", ecfe);
        throw ecfe;
    }
    
    private final Method createMethod;
    private final EJBLocalHome home;
    private final String jndiName;

    /**
     * Create new default EJBLocalObject factory (EJB Home)
     * @param home the EJB Home to invoke
     */
    public LocalEJBDefaultObjectFactory(EJBLocalHome home, String jndiName) {
        this.home = home;
        this.jndiName = jndiName;
        
        // Locate the no-arg create method, then invoke it to instantiate the EJBLocalObject.
        try {
            // A null parameter-type array selects the no-arg overload. Only a public create method
            // is found.
            createMethod = home.getClass().getMethod("create", null);
        } catch (NoSuchMethodException e) {
            throw new InvalidSSEJBHomeException(
	            	new StringBuffer()
	            	.append("EJBLocalHome ")
	            	.append(home.getClass().getName())
	            	.append(" does not have a no-arg create method.  Creation of EJBLocalObject dynamic proxy failed.").toString(), e);
        }
    }

    /**
     * Create and return the <code>EJBLocalObject</code>.
     * @return the EJBLocalObject
     */
    public EJBLocalObject create() {
        try {
        	// The home is passed as the target and no arguments are supplied, which matches the
        	// no-arg create located in the constructor.
        	return (EJBLocalObject)invoke(createMethod, home, null);
        } catch (Exception e) {
        	// The default handler throws from inside. This outer throw applies only to overrides
        	// that return the exception instead.
        	throw handleCreateException(e);
        }
    }
    
    /**
     * Provides customized exception handling for EJBLocalHome.create() errors -- see {@link #defaultHandleCreateException(EJBLocalHome, String, Exception)}.
     * @param ex exception raised while creating the EJBLocalObject
     * @return UncheckedCorrelatedException rollup of any exception
     */
    protected UncheckedCorrelatedException handleCreateException(Exception ex) {
    	// The exception is logged at error level and thrown as an EJBObjectCreateFailedException
    	// that carries the home and the jndiName.
    	return LocalEJBDefaultObjectFactory.defaultHandleCreateException(home, jndiName, ex);
    }

    /**
     * Provides customized semantics for handling EJBLocalObject.remove() calls.
     * @param localEjb the invoked EJBLocalObject
     */
    public void handleEJBRemove(EJBLocalObject localEjb) {
    	LocalEJBDefaultObjectFactory.defaultEJBRemove(localEjb);
    }

	/**
	 * Wraps exception thrown from method invocation with {@link #defaultHandleCreateException(EJBLocalHome, String, Exception)}.
     * @param method invoked method
     * @param target EJBLocalObject or EJBLocalHome
     * @param args passed to method
     * @param exception exception
     * @return UncheckedCorrelatedException rollup of the exception
	 */
	protected RuntimeException handleInvocationRuntimeException(Method method, Object target, Object[] args, RuntimeException exception) {
    	// Any runtime exception passed here is logged and thrown as an
    	// EJBObjectCreateFailedException. It is never returned.
    	return LocalEJBDefaultObjectFactory.defaultHandleCreateException(home, jndiName, exception);
	}
}
