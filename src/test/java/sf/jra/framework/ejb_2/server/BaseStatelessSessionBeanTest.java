/*
 * Tests what BaseStatelessSessionBean sets up in ejbCreate and how handleRuntimeException turns a
 * business-method failure into what each kind of caller sees. Bean lets a test inject a create
 * failure through a static field, and it passes any exception given to call through
 * handleRuntimeException. The same bean class is served through a local home, a remote home and a
 * SOAP endpoint. The last test attaches a log4j appender to capture logged events, then checks
 * that the failure's root GUID reaches remote and SOAP callers as the correlation id.
 */
package sf.jra.framework.ejb_2.server;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.soap.SOAPFaultException;
import javax.xml.soap.DetailEntry;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPFactory;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

import host.EJBContainer;
import sf.jra.framework.eventing.logevent.BaseLogEvent;
import sf.jra.framework.jaxrpc.server.SOAPFaultExceptionFactory;
import sf.jra.framework.servicelocator.ServiceLocator;
import sf.jra.util.rmi.ServiceRuntimeException;

public class BaseStatelessSessionBeanTest
{
    public interface LocalHome extends EJBLocalHome { Local create() throws CreateException; }
    public interface Local extends EJBLocalObject { Object call(RuntimeException e); }
    public interface RemoteHome extends EJBHome { Service create() throws CreateException, RemoteException; }
    public interface Service extends EJBObject { Object call(RuntimeException e) throws RemoteException; }
    /**
     * Extends Remote rather than EJBObject, as a service endpoint interface does.
     */
    public interface Endpoint extends Remote { Object call(RuntimeException e) throws RemoteException; }

    public static class Bean extends BaseStatelessSessionBean
    {
        /**
         * Static, so the instance the container creates sees what the test stored; setUp resets it
         * to null before each test.
         */
        static Exception createFailure;

        /**
         * A CreateException is rethrown as is, and any other non-null failure is cast to
         * RuntimeException, so only those two kinds may be stored.
         */
        protected void doEjbCreate() throws CreateException
        {
            if (createFailure instanceof CreateException) throw (CreateException) createFailure;
            if (createFailure != null) throw (RuntimeException) createFailure;
        }

        public Object call(RuntimeException e)
        {
            try
            {
                // A null argument returns the bean itself, which is how tests reach the instance
                // behind home.create().
                if (e != null) throw e;
                return this;
            }
            catch (RuntimeException re)
            {
                // handleRuntimeException returns the exception to raise, and this line throws it.
                throw handleRuntimeException(re);
            }
        }
    }

    private SimpleNamingContextBuilder jndi;
    private final LocalHome home = (LocalHome) EJBContainer.createLocalHome(LocalHome.class, Bean.class);

    @BeforeClass
    public static void saaj()
    {
        // Selects the SAAJ SOAPFactory implementation used later to read the fault detail; it is
        // set once before any test runs.
        System.setProperty("javax.xml.soap.SOAPFactory", "org.apache.axis.soap.SOAPFactoryImpl");
    }

    @Before
    public void setUp() throws Exception
    {
        jndi = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
        // A failure left over from a previous test would otherwise break every create.
        Bean.createFailure = null;
    }

    @Test
    public void ejbCreateSetsUpTheBeanAndSharesTheComponentContextPerId() throws Exception
    {
        jndi.bind("java:comp/env/componentId", "c19");
        Bean one = (Bean) home.create().call(null);
        Bean two = (Bean) home.create().call(null);
        assertNotNull(one.logger);
        assertSame(ServiceLocator.getInstance(), one.getServiceLocator());
        assertEquals("c19", one.getComponentId());
        assertNotNull(one.getComponentContext());
        // Beans with the same componentId share one ComponentContext.
        assertSame(one.getComponentContext(), two.getComponentContext());

        // With componentId unbound, create still succeeds, but asking for the context throws
        // ComponentIdRequiredException.
        jndi.clear();
        Bean anonymous = (Bean) home.create().call(null);
        assertNull(anonymous.getComponentId());
        try
        {
            anonymous.getComponentContext();
            fail();
        }
        catch (ComponentIdRequiredException expected)
        {
        }
    }

    @Test
    public void failingDoEjbCreateSurfacesAsEJBCreateFailedException() throws Exception
    {
        EJBCreateFailedException thrown = new EJBCreateFailedException("thrown");
        Exception[] failures = { new CreateException("create"), new IllegalStateException("runtime"), thrown };
        for (int i = 0; i < failures.length; i++)
        {
            Bean.createFailure = failures[i];
            try
            {
                home.create();
                fail();
            }
            catch (EJBException e)
            {
                EJBCreateFailedException failed = (EJBCreateFailedException) e.getCausedByException();
                // Each failure comes back as an EJBCreateFailedException. A CreateException or
                // other runtime exception becomes its cause, while a thrown
                // EJBCreateFailedException comes back as itself.
                assertSame(failures[i], failed == thrown ? thrown : failed.getCause());
            }
        }
    }

    @Test
    public void runtimeExceptionReachesEachKindOfCallerCorrelated() throws Exception
    {
        jndi.bind("java:comp/env/componentId", "c19");
        final List events = new ArrayList();
        Logger.getRootLogger().addAppender(new AppenderSkeleton()
        {
            protected void append(LoggingEvent event)
            {
                // Keeps only events logged with a throwable; their message objects are the
                // BaseLogEvents checked below.
                if (event.getThrowableInformation() != null) events.add(event.getMessage());
            }
            public void close() { }
            public boolean requiresLayout() { return false; }
        });
        // This exception is already correlated and has a correlated cause of its own, so its root
        // GUID differs from its own GUID.
        UnexpectedServiceException failure = new UnexpectedServiceException("outer", new EJBCreateFailedException("root"));
        IllegalStateException plain = new IllegalStateException("plain");

        // local caller: the correlated exception itself, or a plain one wrapped as correlated
        try
        {
            home.create().call(failure);
            fail();
        }
        catch (EJBException e)
        {
            // The local caller gets the correlated exception unchanged inside the EJBException.
            assertSame(failure, e.getCausedByException());
        }
        try
        {
            home.create().call(plain);
            fail();
        }
        catch (EJBException e)
        {
            // A plain runtime exception is first wrapped in an UnexpectedServiceException.
            assertSame(plain, ((UnexpectedServiceException) e.getCausedByException()).getCause());
        }
        // Both failures were logged in call order, and the correlated one carries the componentId
        // as extended data.
        BaseLogEvent logged = (BaseLogEvent) events.get(0);
        assertSame(failure, logged.getThrowable());
        assertEquals("c19", logged.getExtendedDataTypes().get("ejb.componentId"));
        assertSame(plain, ((BaseLogEvent) events.get(1)).getThrowable().getCause());

        // remote caller: a ServiceRuntimeException carrying the root GUID
        RemoteHome remoteHome = (RemoteHome) EJBContainer.createRemoteHome(RemoteHome.class, Bean.class);
        try
        {
            remoteHome.create().call(failure);
            fail();
        }
        catch (RemoteException e)
        {
            ServiceRuntimeException sre = (ServiceRuntimeException) e.getCause();
            // The correlation id is the root GUID, not the outer exception's own GUID, and the
            // original exception stays reachable as the cause.
            assertEquals(failure.getRootGuid(), sre.getCorrelationId());
            assertNotEquals(failure.getGuid(), sre.getCorrelationId());
            assertSame(failure, sre.getCause());
        }

        // SOAP caller: a SOAPFaultException whose detail holds the root GUID as CorrelationID
        MessageContext messageContext = (MessageContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { MessageContext.class }, (proxy, method, args) -> null);
        // The MessageContext proxy answers every method with null; the endpoint is given one, but
        // the test reads none of its values.
        Endpoint endpoint = (Endpoint) EJBContainer.createSOAPEndpoint(Endpoint.class, Bean.class, messageContext);
        try
        {
            endpoint.call(failure);
            fail();
        }
        catch (SOAPFaultException e)
        {
            SOAPFactory factory = SOAPFactory.newInstance();
            DetailEntry entry = (DetailEntry) e.getDetail().getDetailEntries().next();
            // The correlation id is a child of the first detail entry, found by the CORRELATION_ID
            // name in the NSURI_SF_EVENTING namespace.
            SOAPElement id = (SOAPElement) entry.getChildElements(factory.createName(
                SOAPFaultExceptionFactory.CORRELATION_ID, null, SOAPFaultExceptionFactory.NSURI_SF_EVENTING)).next();
            assertEquals(failure.getRootGuid(), id.getValue());
        }
    }
}
