/*
 * Checks which exception DefaultEJBExceptionHandler places as the cause of the
 * BusinessMethodInvocationException it returns. Each call gets a container exception
 * (ServerException or EJBException), optionally with the application exception behind it. The
 * cause helper asserts the wrapper type and the jndiName extended data on every result, then
 * returns the chosen cause. In these cases a correlated exception, or a ServiceRuntimeException
 * with a correlation id, replaces the container exception. Otherwise the container exception is
 * kept, except that a plain CreateException under a ServerException is kept itself.
 */
package sf.jra.framework.ejb_2.client;

import static org.junit.Assert.*;

import java.rmi.RemoteException;
import java.rmi.ServerException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;

import org.junit.Test;

import sf.jra.framework.eventing.IEJBExceptionHandler;
import sf.jra.framework.eventing.UncheckedCorrelatedException;
import sf.jra.util.rmi.ServiceRuntimeException;

public class DefaultEJBExceptionHandlerTest
{
    static final String NAME = "java:comp/env/ejb/Account";
    final IEJBExceptionHandler handler = new DefaultEJBExceptionHandler(NAME);
    final ServerException server = new ServerException("server");
    final EJBException ejb = new EJBException("ejb");
    /**
     * The null second argument gives a ready-made UncheckedCorrelatedException for the cases
     * below.
     */
    final UncheckedCorrelatedException correlated = new InvalidSSEJBHomeException("correlated", null);

    /** @return the cause the handler chose, after checking the wrapper */
    static Throwable cause(UncheckedCorrelatedException e)
    {
        assertTrue(e instanceof BusinessMethodInvocationException);
        assertEquals(NAME, e.getExtendedDataTypes().get("jndiName"));
        return e.getCause();
    }

    @Test
    public void createExceptionGivesWayToItsCorrelatedCause()
    {
        CreateException plain = new CreateException("plain");
        CreateException carrying = new CreateException("carrying");
        carrying.initCause(correlated);
        // A CreateException carrying a correlated cause yields that cause under either container
        // exception. A plain one is kept under ServerException but gives way to the EJBException.
        assertSame(correlated, cause(handler.handleException(server, carrying)));
        assertSame(plain, cause(handler.handleException(server, plain)));
        assertSame(correlated, cause(handler.handleException(ejb, carrying)));
        assertSame(ejb, cause(handler.handleException(ejb, plain)));
    }

    @Test
    public void serviceRuntimeExceptionKeptOnlyWithCorrelationId()
    {
        ServiceRuntimeException withId = new ServiceRuntimeException("failed", "guid-1", null);
        // The cast selects the RuntimeException overload. A null correlation id sends the result
        // back to the container exception, as does any other runtime exception.
        assertSame(withId, cause(handler.handleException(server, (RuntimeException) withId)));
        assertSame(server, cause(handler.handleException(server, (RuntimeException) new ServiceRuntimeException("failed", null, null))));
        assertSame(server, cause(handler.handleException(server, new IllegalStateException())));
        assertSame(ejb, cause(handler.handleException(ejb, new IllegalStateException())));
    }

    @Test
    public void correlatedExceptionReplacesContainerException()
    {
        assertSame(correlated, cause(handler.handleException(server, correlated)));
        assertSame(correlated, cause(handler.handleException(ejb, correlated)));
        RemoteException remote = new RemoteException("remote");
        // With the one-argument overload there is no application exception, so the container
        // exception itself becomes the cause.
        assertSame(remote, cause(handler.handleException(remote)));
        assertSame(ejb, cause(handler.handleException(ejb)));
    }
}
