/*
 * Tests the three EJBExceptionHandlerHelper methods that turn container exceptions into something
 * a client can use. In the cases shown, unwrapRuntimeException and unwrapMostSpecificException
 * return their argument unchanged unless the cause chain has the specific shape each one looks
 * for. createException wraps whatever it is given in a BusinessMethodInvocationException.
 */
package sf.jra.framework.eventing;

import static org.junit.Assert.*;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.ServerException;

import javax.ejb.EJBException;

import org.junit.Test;

import sf.jra.framework.ejb_2.client.BusinessMethodInvocationException;
import sf.jra.framework.ejb_2.client.InvalidSSEJBHomeException;

public class EJBExceptionHandlerHelperTest
{
    @Test
    public void unwrapRuntimeExceptionTakesOnlyARuntimeCause()
    {
        IllegalStateException runtime = new IllegalStateException();
        // Only a RuntimeException cause is taken out; an EJBException with a checked cause, or
        // with none, is returned as itself.
        assertSame(runtime, EJBExceptionHandlerHelper.unwrapRuntimeException(new EJBException(runtime)));
        EJBException checked = new EJBException(new IOException());
        assertSame(checked, EJBExceptionHandlerHelper.unwrapRuntimeException(checked));
        EJBException none = new EJBException("none");
        assertSame(none, EJBExceptionHandlerHelper.unwrapRuntimeException(none));
    }

    @Test
    public void unwrapMostSpecificExceptionFindsCorrelatedExceptionInServerException()
    {
        UncheckedCorrelatedException correlated = new InvalidSSEJBHomeException("correlated", null);
        // The correlated exception is found two levels down, under a ServerException and then a
        // RemoteException.
        assertSame(correlated, EJBExceptionHandlerHelper.unwrapMostSpecificException(
                new ServerException("server", new RemoteException("remote", correlated))));
        ServerException other = new ServerException("server", new RemoteException("remote", new IllegalStateException()));
        // When the chain holds no correlated exception, the outer ServerException is returned.
        assertSame(other, EJBExceptionHandlerHelper.unwrapMostSpecificException(other));
        RemoteException remote = new RemoteException("remote", correlated);
        // A bare RemoteException is not unwrapped even with a correlated cause, so the search
        // applies only from a ServerException.
        assertSame(remote, EJBExceptionHandlerHelper.unwrapMostSpecificException(remote));
    }

    @Test
    public void createExceptionWrapsInBusinessMethodInvocationException()
    {
        RemoteException remote = new RemoteException("remote");
        // With a null second argument the result is still a wrapper whose cause is the given
        // exception.
        UncheckedCorrelatedException e = EJBExceptionHandlerHelper.createException(remote, null);
        assertTrue(e instanceof BusinessMethodInvocationException);
        assertSame(remote, e.getCause());
        EJBException ejb = new EJBException("ejb");
        assertSame(ejb, EJBExceptionHandlerHelper.createException(ejb, null).getCause());
    }
}
