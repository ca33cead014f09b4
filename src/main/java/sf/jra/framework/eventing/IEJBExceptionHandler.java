/*
 * Contract for turning EJB and remote-invocation failures into an UncheckedCorrelatedException.
 * The overloads pair a wrapper (ServerException, RemoteException or EJBException) with an inner
 * exception the caller has already extracted. That inner exception is a CreateException, an
 * existing UncheckedCorrelatedException or another RuntimeException, so an implementation can
 * treat each combination differently. The single-argument forms take a wrapper with no separately
 * supplied cause. Java picks the overload from the compile-time types of the arguments, so callers
 * must cast to the intended inner type.
 */
package sf.jra.framework.eventing;

import java.rmi.RemoteException;
import java.rmi.ServerException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;

public interface IEJBExceptionHandler 
{
	UncheckedCorrelatedException handleException(final ServerException exception,
                                                 final CreateException createException);

	UncheckedCorrelatedException handleException(final ServerException exception,
                             					 final UncheckedCorrelatedException correlationException);

	UncheckedCorrelatedException handleException(final ServerException serverException,
                             					 final RuntimeException unchecked);

	UncheckedCorrelatedException handleException(final RemoteException remoteException);

	UncheckedCorrelatedException handleException(final EJBException exception,
                             					 final CreateException createException);
	
	UncheckedCorrelatedException handleException(final EJBException exception,
                             					 final UncheckedCorrelatedException correlationException);

	UncheckedCorrelatedException handleException(final EJBException exception,
                             					 final RuntimeException unchecked);

	UncheckedCorrelatedException handleException(final EJBException exception);
}
