package sf.jra.framework.ejb_2.client;

import java.rmi.RemoteException;
import java.rmi.ServerException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;

import sf.jra.framework.eventing.IEJBExceptionHandler;
import sf.jra.framework.eventing.UncheckedCorrelatedException;
import sf.jra.util.rmi.ServiceRuntimeException;

/**
 * Default <code>IEJBExceptionHandler</code> implementation wraps exceptions inside <code>BusinessMethodInvocationException</code>.
 *
 * @see BusinessMethodInvocationException
 */
public class DefaultEJBExceptionHandler implements IEJBExceptionHandler {

    /**
     * This name is fixed for the life of the handler and is added to every wrapper it builds.
     */
    private String jndiName;

    /**
     * Creates a new default exception handler for the JNDI name of the EJB.
     * @param jndiName
     */
    public DefaultEJBExceptionHandler(String jndiName) {
        this.jndiName = jndiName;
    }
    
    /**
     * Wraps in a new <code>BusinessMethodInvocationException</code>.
     * @return BusinessMethodInvocationException
     */
    public UncheckedCorrelatedException handleException(RemoteException root) {
        // The RemoteException itself becomes the cause.
        return new BusinessMethodInvocationException(jndiName, root);
    }

    /**
     * Wraps in new <code>BusinessMethodInvocationException</code>, unless the
     * nested cause is a {@link UncheckedCorrelatedException}, in which case its reported
     * as the nested cause of the BusinessMethodInvocationException.
     * @return BusinessMethodInvocationException
     */
    public UncheckedCorrelatedException handleException(ServerException root, CreateException nested) {
        // The cause may be null. In that case the instanceof check below is false and the
        // CreateException is wrapped instead.
        Throwable nestedCause = nested.getCause();
        BusinessMethodInvocationException bmie;
        
        //Unwrap the caused-by from ServerException; by definition, these will be stateless session EJB failures
        if (nestedCause instanceof UncheckedCorrelatedException) {
            // A correlated cause becomes the direct cause, so the ServerException and
            // CreateException layers drop out of the chain. The root is ignored in both branches.
            bmie = new BusinessMethodInvocationException(jndiName, nestedCause);
        } else {
            bmie = new BusinessMethodInvocationException(jndiName, nested);
        }
        
        return bmie;
    }

    /**
     * 
     * @return BusinessMethodInvocationException
     */
    public UncheckedCorrelatedException handleException(ServerException root, UncheckedCorrelatedException uce) {
        // The root ServerException is discarded, and the correlated exception is the only cause
        // kept.
        return new BusinessMethodInvocationException(jndiName, uce);
    }

    /**
     * 
     * @return BusinessMethodInvocationException
     */
    public UncheckedCorrelatedException handleException(ServerException root, RuntimeException nested) {
        //If the nested exception is one of our correlated exceptions, wrap w/ that as the cause; else wrap w/ ServerException as cause
        if (nested instanceof ServiceRuntimeException) {
            // Only a ServiceRuntimeException with a non-null correlation id is kept as the cause.
            // One without an id falls through to the root below.
            ServiceRuntimeException serviceRuntimeException = (ServiceRuntimeException)nested;
            String correlationId = serviceRuntimeException.getCorrelationId();
            if (correlationId != null) {
                return new BusinessMethodInvocationException(jndiName, serviceRuntimeException);
            }
        }
        
        // This is the fallback for any other RuntimeException, and for a ServiceRuntimeException
        // that has no correlation id.
        return new BusinessMethodInvocationException(jndiName, root);
    }

    /**
     * 
     * @return BusinessMethodInvocationException
     */
    public UncheckedCorrelatedException handleException(EJBException root) {
        return new BusinessMethodInvocationException(jndiName, root);
    }

    /**
     * 
     * @return BusinessMethodInvocationException
     */
    public UncheckedCorrelatedException handleException(EJBException root, CreateException nested) {
        // Unlike the ServerException variant, the fallback below wraps the root EJBException, not
        // the nested CreateException.
        Throwable cause = nested.getCause();
        BusinessMethodInvocationException bmie;
        
        //If caused-by is a correlated exception, wrap w/ that as cause (avoid bogging down stack traces w/ additional layers)
        if (cause != null && (cause instanceof UncheckedCorrelatedException)) {
            bmie = new BusinessMethodInvocationException(jndiName, cause);
        } else {
            bmie = new BusinessMethodInvocationException(jndiName, root);
        }
        
        return bmie;
    }

    /**
     * 
     * @return BusinessMethodInvocationException
     */
    public UncheckedCorrelatedException handleException(EJBException root, UncheckedCorrelatedException nested) {
        // The root EJBException is discarded, and the correlated exception is the only cause kept.
        return new BusinessMethodInvocationException(jndiName, nested);
    }

    /**
     * 
     * @return BusinessMethodInvocationException
     */
    public UncheckedCorrelatedException handleException(EJBException root, RuntimeException nested) {
        // The nested exception is ignored here. Only the root EJBException becomes the cause.
        return new BusinessMethodInvocationException(jndiName, root);
    }
}
