package sf.jra.framework.jaxrpc.client;

import org.springframework.beans.factory.FactoryBean;

import sf.jra.framework.servicelocator.ServiceLocator;
import sf.jra.framework.servicelocator.ServiceLocatorIface;
import sf.jra.util.reflect.ReflectUtil;

/** This FactoryBean is used to create a JAXRPC Business Delegate. */
public class JAXRPCBusinessDelegateFactory implements FactoryBean
{
    /**
     * When jndiName is set, it takes precedence over any Service in optionalConfiguration. The
     * port name, stub properties and invocation template still come from optionalConfiguration.
     */
    private String jndiName;
    private Class serviceEndpointInterface;
    private Class businessInterface;
    private OptionalConfiguration optionalConfiguration;


    public OptionalConfiguration getOptionalConfiguration()
    {
        return optionalConfiguration;
    }


    public void setOptionalConfiguration(OptionalConfiguration optionalConfiguration)
    {
        this.optionalConfiguration = optionalConfiguration;
    }


    /** Returns the business interface class.  The signature of the
     * business interface methods are the same as the service endpoint interface methods,
     * except the business interface methods do not throw RemoteException and the exceptions
     * declared in the business interface methods are application exceptions.
     */
    public Class getBusinessInterface()
    {
        return businessInterface;
    }


    public void setBusinessInterface(Class businessInterface)
    {
        this.businessInterface = businessInterface;
    }


    /** Returns the JAX-RPC service endpoint interface. */
    public Class getServiceEndpointInterface()
    {
        return serviceEndpointInterface;
    }


    public void setServiceEndpointInterface(Class serviceEndpointInterface)
    {

        this.serviceEndpointInterface = serviceEndpointInterface;
    }


    /** Returns a JNDI name which resolves to a JAX-RPC Service. Either a
     * JNDI name must specified, or the Service must be set in the
     * OptionalConfiguration. */
    public String getJndiName()
    {
        return jndiName;
    }


    public void setJndiName(String jndiName)
    {
        this.jndiName = jndiName;
    }


    /** Returns a business delegate backed by a new JAXRPCBusinessDelegateProxy using the
     * specified service locator. Ordinarily this method is not called by user code and is
     * provided for extension by subclasses. */
    public Object create(ServiceLocatorIface serviceLocator)
    {
        JAXRPCBusinessDelegateProxy proxy = new JAXRPCBusinessDelegateProxy(this,serviceLocator);
        // The delegate implements businessInterface, and every call on it goes through the proxy.
        // All properties must be set before this point, because the proxy constructor reads them
        // immediately.
        return ReflectUtil.newProxyInstance(businessInterface,proxy);
    }


    /** Returns a business delegate for the configured business interface
     * using the Service Locator singleton instance.
     * Ordinarily this method is called to obtain a JAXRPC Business Delegate once
     * configuration is complete. */
    public Object getObject()
    {
        // Each call builds a new delegate. Because isSingleton returns true, a Spring container
        // calls this once and reuses the result.
        return create(ServiceLocator.getInstance());
    }


    /** Returns the business interface. */
    public Class getObjectType()
    {
        // Returns null until setBusinessInterface has been called.
        return businessInterface;
    }


    /** Always return true. */
    public boolean isSingleton()
    {
        return true;
    }


}
