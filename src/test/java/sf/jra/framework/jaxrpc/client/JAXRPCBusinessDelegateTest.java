/*
 * Builds JAX-RPC business delegates with JAXRPCBusinessDelegateFactory against an Axis RPC service
 * that runs in-process over Axis's local transport. A WSDL generated from Echo yields the client
 * Service. Stub properties send the port's calls to a local AxisServer deployed from an inline
 * WSDD. EchoBusiness mirrors Echo without RemoteException. The tests cover a Service looked up in
 * JNDI, configuration errors, an unknown port, and how RemoteExceptions and SOAP faults are turned
 * into the framework's exceptions.
 */
package sf.jra.framework.jaxrpc.client;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.Service;
import javax.xml.rpc.soap.SOAPFaultException;
import javax.xml.soap.SOAPElement;

import org.apache.axis.configuration.XMLStringProvider;
import org.apache.axis.server.AxisServer;
import org.apache.axis.wsdl.fromJava.Emitter;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

import sf.jra.framework.ejb_2.client.BusinessMethodInvocationException;
import sf.jra.framework.eventing.internal.ConfigurationException;
import sf.jra.framework.jaxrpc.server.SOAPFaultExceptionFactory;

/** Business delegates over JAX-RPC, an Axis RPC service deployed in-process. */
public class JAXRPCBusinessDelegateTest
{
    /**
     * Service endpoint interface; its method declares RemoteException as JAX-RPC requires.
     */
    public interface Echo extends Remote { String echo(String text) throws RemoteException; }
    /**
     * Business interface the delegate implements: the same method without the checked
     * RemoteException.
     */
    public interface EchoBusiness { String echo(String text); }
    public static class EchoImpl implements Echo
    {
        public String echo(String text) throws RemoteException
        {
            // The text fail makes the service throw, so the client receives a RemoteException.
            if (text.equals("fail")) throw new RemoteException("refused");
            return "echo:" + text;
        }
    }

    @BeforeClass
    public static void saaj()
    {
        // Selects Axis's SOAPFactory implementation for SAAJ calls made in these tests.
        System.setProperty("javax.xml.soap.SOAPFactory", "org.apache.axis.soap.SOAPFactoryImpl");
    }

    /** An Axis client Service from a WSDL made from Echo, pointing nowhere: the stub properties give the endpoint. */
    static Service axisService() throws Exception
    {
        Emitter emitter = new Emitter();
        emitter.setCls(Echo.class);
        emitter.setIntfNamespace("urn:echo");
        emitter.setImplNamespace("urn:echo");
        emitter.setServiceElementName("EchoService");
        emitter.setLocationUrl("local:///Nowhere");
        // MODE_ALL emits interface and implementation parts in one document, which the Service
        // parses using the service QName below.
        byte[] wsdl = emitter.emitToString(Emitter.MODE_ALL).getBytes("UTF-8");
        return new org.apache.axis.client.Service(new ByteArrayInputStream(wsdl), new QName("urn:echo", "EchoService"));
    }

    static OptionalConfiguration configuration(Service service, QName portName) throws Exception
    {
        // Deploys EchoImpl as an RPC service named EchoService that exposes only echo, with one
        // string parameter and its result returned as echoReturn.
        String wsdd = "<deployment xmlns='http://xml.apache.org/axis/wsdd/' xmlns:java='http://xml.apache.org/axis/wsdd/providers/java'>"
            + "<service name='EchoService' provider='java:RPC'><parameter name='className' value='" + EchoImpl.class.getName() + "'/>"
            + "<parameter name='allowedMethods' value='echo'/><operation name='echo' returnQName='echoReturn'>"
            + "<parameter name='in0' type='xsd:string' xmlns:xsd='http://www.w3.org/2001/XMLSchema'/></operation></service></deployment>";
        Map stubProperties = new HashMap();
        // Calls go over the local: transport to the service named EchoService in the WSDD.
        stubProperties.put("javax.xml.rpc.service.endpoint.address", "local:///EchoService");
        // The local transport uses this AxisServer, so each configuration gets its own server with
        // the deployment above.
        stubProperties.put("LocalTransport.AxisServer", new AxisServer(new XMLStringProvider(wsdd)));
        OptionalConfiguration conf = new OptionalConfiguration();
        conf.setService(service);
        conf.setPortName(portName);
        conf.setStubProperties(stubProperties);
        return conf;
    }

    /**
     * With no JNDI name, the OptionalConfiguration must supply a Service. Otherwise building the
     * delegate fails with ConfigurationException, as the second test checks.
     */
    static EchoBusiness delegate(String jndiName, OptionalConfiguration conf)
    {
        JAXRPCBusinessDelegateFactory factory = new JAXRPCBusinessDelegateFactory();
        factory.setJndiName(jndiName);
        factory.setServiceEndpointInterface(Echo.class);
        factory.setBusinessInterface(EchoBusiness.class);
        factory.setOptionalConfiguration(conf);
        return (EchoBusiness) factory.getObject();
    }

    @Test
    public void delegateCallsTheServiceFromJndi() throws Exception
    {
        // The Service comes from mock JNDI; the configuration supplies only the stub properties.
        SimpleNamingContextBuilder.emptyActivatedContextBuilder().bind("java:comp/env/service/Echo", axisService());
        EchoBusiness echo = delegate("java:comp/env/service/Echo", configuration(null, null));

        assertEquals("echo:hi", echo.echo("hi"));
        try
        {
            echo.echo("fail");
            fail();
        }
        catch (BusinessMethodInvocationException e)
        {
            // Checks the exact class, not only that the exception is assignable to it.
            assertEquals(BusinessMethodInvocationException.class, e.getClass());
            assertTrue(e.getCause() instanceof RemoteException);
            // The exception's extended data records the JNDI name and the endpoint interface.
            assertEquals("java:comp/env/service/Echo", e.getExtendedDataTypes().get("jndiName"));
            assertEquals(Echo.class.getName(), e.getExtendedDataTypes().get("serviceEndpointInterface"));
        }
    }

    @Test
    public void configurationAndPortFailures() throws Exception
    {
        try
        {
            delegate(null, null);
            fail();
        }
        catch (ConfigurationException expected) {}
        try
        {
            delegate(null, new OptionalConfiguration());
            fail();
        }
        catch (ConfigurationException expected) {}

        // An unknown port name does not stop the delegate from being built; it fails on the first
        // call.
        EchoBusiness echo = delegate(null, configuration(axisService(), new QName("urn:echo", "NoSuchPort")));
        try
        {
            echo.echo("hi");
            fail();
        }
        catch (PortCreateFailedException e)
        {
            assertEquals(Echo.class.getName(), e.getExtendedDataTypes().get("serviceEndpointInterface"));
        }
    }

    /** A Service whose port throws the given exception, as the host's runtime hands a SOAP fault on. */
    static EchoBusiness throwing(final Exception fault)
    {
        // One proxy acts as both Service and Echo. getPort returns the proxy itself, echo throws
        // the given exception, and every other method returns null.
        Service service = (Service) Proxy.newProxyInstance(Echo.class.getClassLoader(), new Class[] { Service.class, Echo.class },
            (p, m, a) -> {
                if (m.getName().equals("echo")) throw fault;
                return m.getName().equals("getPort") ? p : null;
            });
        OptionalConfiguration conf = new OptionalConfiguration();
        conf.setService(service);
        return delegate(null, conf);
    }

    @Test
    public void soapFaultsAreMapped() throws Exception
    {
        // The factory turns a server-side exception, created here, into a SOAP fault with the
        // prefix ec.
        BusinessMethodInvocationException serverSide = new BusinessMethodInvocationException("ejb/Echo", new IllegalStateException("x"));
        SOAPFaultExceptionFactory faults = new SOAPFaultExceptionFactory();
        faults.setPrefix("ec");
        SOAPFaultException fault = faults.createSOAPFaultException(serverSide);
        try
        {
            // The fault arrives as the cause of a RemoteException. With one CorrelationID, the
            // delegate raises a CorrelatedSOAPFaultException that shares the server exception's
            // root GUID.
            throwing(new RemoteException("fault", fault)).echo("hi");
            fail();
        }
        catch (CorrelatedSOAPFaultException e)
        {
            assertEquals(serverSide.getRootGuid(), e.getRootGuid());
            // The fault code and the endpoint interface are copied into the extended data.
            assertEquals(SOAPFaultExceptionFactory.FAULT_CODE_SERVER.toString(), e.getExtendedDataTypes().get("soapFault.faultCode"));
            assertEquals(Echo.class.getName(), e.getExtendedDataTypes().get("serviceEndpointInterface"));
        }

        // a second CorrelationID: no longer correlated
        SOAPElement entry = (SOAPElement) fault.getDetail().getDetailEntries().next();
        // Adds a second CorrelationID element, in the eventing namespace, to the first detail
        // entry.
        entry.addChildElement("CorrelationID", "ec", SOAPFaultExceptionFactory.NSURI_SF_EVENTING).setValue("other");
        // A new fault that carries the modified detail and an actor.
        fault = new SOAPFaultException(SOAPFaultExceptionFactory.FAULT_CODE_SERVER, "f", "urn:actor", fault.getDetail());
        try
        {
            throwing(new RemoteException("fault", fault)).echo("hi");
            fail();
        }
        catch (BusinessMethodInvocationException e)
        {
            // With two CorrelationIDs the result is a plain BusinessMethodInvocationException,
            // which still records the fault actor.
            assertEquals(BusinessMethodInvocationException.class, e.getClass());
            assertEquals("urn:actor", e.getExtendedDataTypes().get("soapFault.faultActor"));
            assertEquals(Echo.class.getName(), e.getExtendedDataTypes().get("serviceEndpointInterface"));
        }
    }
}
