package sf.jra.framework.jaxrpc.client;

import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.Service;

/**
 * Every field is optional. The service is used only when the factory has no JNDI name, and a
 * non-null invocation template replaces the default one.
 */
public class OptionalConfiguration
{

    private javax.xml.rpc.Service service;
    private QName portName;
    private Map stubProperties;
    private JAXRPCMethodInvocationTemplate invocationTemplate;

    public JAXRPCMethodInvocationTemplate getInvocationTemplate()
    {
        return invocationTemplate;
    }

    public void setInvocationTemplate(JAXRPCMethodInvocationTemplate invocationTemplate)
    {
        this.invocationTemplate = invocationTemplate;
    }

    /** Returns the QName of the WSDL port which will be used. If <code>null</code> is
     * returned, then the service chooses the port for the service endpoint interface.
     * The port name is specified in the WSDL "service" element. */
    public QName getPortName()
    {
        return portName;
    }


    /**
     * When left null, the service picks the port for the service endpoint interface.
     */
    public void setPortName(QName portName)
    {
        this.portName = portName;
    }


    /** Returns a JAX-RPC Service which is used to create the JAX-RPC ServiceClient proxy. */
    public javax.xml.rpc.Service getService()
    {
        return service;
    }


    public void setService(javax.xml.rpc.Service service)
    {
        this.service = service;
    }


    /** Optional properties to configure the JAX-RPC ServiceClient prior to using it. */
    public Map getStubProperties()
    {
        return stubProperties;
    }


    /**
     * The entries are applied to every port before each call. Keys must be Strings, and a null or
     * empty map skips this step.
     */
    public void setStubProperties(Map stubProperties)
    {
        this.stubProperties = stubProperties;
    }


}
