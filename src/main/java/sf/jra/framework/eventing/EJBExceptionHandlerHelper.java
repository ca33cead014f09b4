package sf.jra.framework.eventing;

import java.rmi.RemoteException;
import java.rmi.ServerException;

import javax.ejb.EJBException;

import sf.jra.framework.ejb_2.client.BusinessMethodInvocationException;

public class EJBExceptionHandlerHelper 
{
	private EJBExceptionHandlerHelper() { }
	
    /**
     * Returns the cause of the <code>EJBException</code> if it is a {@link RuntimeException},
     * otherwise the <code>EJBException</code> itself.
     *
     * @param ejbException <code>EJBException</code> to examine.
     *
	 * @return an instance of {@link RuntimeException} to be thrown by a bean.
     */
    public static final RuntimeException unwrapRuntimeException(final EJBException ejbException)
    {

        Throwable cause = ejbException.getCausedByException();

        return cause instanceof RuntimeException ? (RuntimeException)cause : ejbException;

    }

	/**
	 * Unwraps a {@link ServerException} whose cause is a RemoteException.  If the cause of
	 * that RemoteException is an UncheckedCorrelatedException then return it.
	 * Otherwise return the given RemoteException.
	 *
	 * @param remoteException
	 * @return <code>Exception</code>. Either the nested
	 *         {@link UncheckedCorrelatedException} or the RemoteException
	 */
	public static final Exception unwrapMostSpecificException(final RemoteException remoteException)
	{
		Throwable cause = remoteException.getCause();

		// Example: ServerException(RemoteException(UncheckedCorrelatedException)) returns the
		// innermost exception. Any other RemoteException, or a ServerException wrapping anything
		// else, is returned unchanged.
		if (remoteException instanceof ServerException && cause instanceof RemoteException)
		{
			// the original exception is wrapped in another RemoteException
			cause = cause.getCause();
			
			// Only one extra level is unwrapped, so a correlated exception nested deeper is not
			// found.
			if (cause instanceof UncheckedCorrelatedException)
			{
				return (Exception)cause;
			}
		}

		return remoteException;
	}

	/**
	 * Wraps the exception in a {@link BusinessMethodInvocationException}; the handler is not used.
	 */
	public static final UncheckedCorrelatedException createException(
		RemoteException re,
		final IEJBExceptionHandler handler)
	{
        // The text is re.toString(), which is the class name plus message, and re becomes the
        // cause.
        return new BusinessMethodInvocationException(re.toString(),
                                                     null,
                                                     re,
                                                     EJBExceptionHandlerHelper.class);
	}

	/**
	 * Wraps the exception in a {@link BusinessMethodInvocationException}; the handler is not used.
	 */
	public static final UncheckedCorrelatedException createException(
		EJBException ejbException,
		final IEJBExceptionHandler handler)
	{
        return new BusinessMethodInvocationException(ejbException.toString(),
                                                     null,
                                                     ejbException,
                                                     EJBExceptionHandlerHelper.class);
    }
}
