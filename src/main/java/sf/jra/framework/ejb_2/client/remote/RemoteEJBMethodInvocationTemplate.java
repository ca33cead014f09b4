/*
 * Adapts the reflective invocation template to remote EJB calls by sorting the checked exceptions
 * a target method throws. A RemoteException becomes an unchecked exception that carries the JNDI
 * name. Any other checked exception, such as an application exception declared by the bean, goes
 * to an overridable hook that returns it unchanged by default.
 */
package sf.jra.framework.ejb_2.client.remote;

import java.lang.reflect.Method;
import java.rmi.RemoteException;

import sf.jra.framework.ejb_2.client.BusinessMethodInvocationException;
import sf.jra.util.reflect.MethodInvocationTemplate;

public class RemoteEJBMethodInvocationTemplate extends MethodInvocationTemplate {

	protected final String jndiName;

	/**
	 * Constructor.
	 * 
	 * @param jndiName
	 */
	public RemoteEJBMethodInvocationTemplate(final String jndiName) {
		this.jndiName = jndiName;
	}
	
	protected final Exception handleInvocationCheckedException(final Method method, final Object target, final Object[] args, final Exception exception) {
		Exception returnVal;
		try {
			
			// Rethrowing and catching the exception is how it is sorted by type.
			throw exception;
			
		} catch (RemoteException re) {
			
			returnVal = handleRemoteException(re);
			
		} catch (Exception e) {
			returnVal = handleEJBInvocationCheckedException(exception);
		}
		return returnVal;
	}

	/**
	 * Called if the exception is an EJB (non-RemoteException) exception.
	 * Subclasses may override to change the return value.
	 * 
	 * @param exception
	 * @return
	 */
	protected Exception handleEJBInvocationCheckedException(final Exception exception) {
		return exception;
	}

	protected final RuntimeException handleRemoteException(final RemoteException remoteException) {
		return new BusinessMethodInvocationException(jndiName, remoteException);
	}
}
