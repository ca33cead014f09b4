/*
 * Invocation handler behind a business-interface proxy. The constructor resolves a JAX-RPC
 * Service, either from JNDI or from OptionalConfiguration, and a mapper from business methods to
 * endpoint methods. It also builds the descriptive extended data and picks an invocation template.
 * Each business call obtains a fresh port, applies any stub properties, and runs the mapped
 * endpoint method through the template, logging entry and exit. The method mapper cache is static
 * and shared by all instances, while the port logger is cached lazily per delegate.
 */
package sf.jra.framework.jaxrpc.client;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.URL;
import java.rmi.Remote;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

import sf.jra.framework.eventing.Log;
import sf.jra.framework.eventing.LogFactory;
import sf.jra.framework.eventing.internal.ConfigurationException;
import sf.jra.framework.servicelocator.ServiceLocatorIface;
import sf.jra.util.reflect.ejb.IMethodMapper;
import sf.jra.util.reflect.ejb.MethodMapperCache;

public class JAXRPCBusinessDelegateProxy implements InvocationHandler
{
    private static final Log LOGGER = LogFactory.getLog(JAXRPCBusinessDelegateProxy.class);
    private static final MethodMapperCache methodMapperCache = new MethodMapperCache();


    /** Returns a java.lang.reflect.Proxy instance which implements the businessInterface
     * and calls the specified serviceEndpointInterface using a new JAXRPCBusinessDelegate. 
     * A configured JAXRPCBusinessDelegate can also be instantiated by the
     * JAXRPCBusinessDelegateFactory. */
    public static final Object newInstance( String jndiName, Class serviceEndpointInterface, Class businessInterface )
    {
        // No OptionalConfiguration is set here, so jndiName must be non-null or the constructor
        // throws ConfigurationException.
        JAXRPCBusinessDelegateFactory factory = new JAXRPCBusinessDelegateFactory();
        factory.setJndiName(jndiName);
        factory.setServiceEndpointInterface(serviceEndpointInterface);
        factory.setBusinessInterface(businessInterface);
        return factory.getObject();
    }


    // Instance fields

    private final String description;
    private final Service service;
    private final QName portName;
    private final Class serviceEndpointInterface;
    private final IMethodMapper methodMapper;
    private final JAXRPCMethodInvocationTemplate methodInvocationTemplate;
    private final Map stubProperties;
    private Log portLogger;


    /** Initialize a new JAXRPCBusinessDelegate. Ordinarily this contructor is not called
     * by user code and is provided for extension of the class. Business delegates
     * should be instantiated using a JAXRPCBusinessDelegateFactory. */
    public JAXRPCBusinessDelegateProxy(JAXRPCBusinessDelegateFactory factory, ServiceLocatorIface serviceLocator)
    {
        OptionalConfiguration optionalConfiguration = factory.getOptionalConfiguration();
        String jndiName = factory.getJndiName();
        // A JNDI name wins: when both it and a configured Service are present, the configured
        // Service is ignored.
        if (jndiName != null)
        {
            service = (Service)serviceLocator.lookupObject(jndiName);
        }
        else if (optionalConfiguration == null)
        {
            throw new ConfigurationException("Either a JNDI String or a Service must be configured.");
        }
        else
        {
            service = optionalConfiguration.getService();
            if (service == null)
                throw new ConfigurationException("Either a JNDI String or a Service must be configured.");
        }

        // Port name and stub properties come only from OptionalConfiguration; without one, the
        // Service picks the port and no properties are applied.
        if (optionalConfiguration != null)
        {
            portName = optionalConfiguration.getPortName();
            stubProperties = optionalConfiguration.getStubProperties();
        }
        else
        {
            portName = null;
            stubProperties = null;
        }

        serviceEndpointInterface = factory.getServiceEndpointInterface();
        Class businessInterface = factory.getBusinessInterface();
        methodMapper = methodMapperCache.getMethodMapper(businessInterface,serviceEndpointInterface);
        // This call must come after service and serviceEndpointInterface are assigned, because
        // createExtendedData reads both fields.
        Map extendedData = createExtendedData(factory);

        StringBuffer descBuffer = new StringBuffer();
        descBuffer.append(getClass().getName());
        descBuffer.append("[");
        descBuffer.append(extendedData);
        descBuffer.append("]");
        description = descBuffer.toString();

        // A template supplied through configuration replaces the default one and does not receive
        // this delegate's extended data.
        if ( optionalConfiguration != null && optionalConfiguration.getInvocationTemplate() != null )
        {
            methodInvocationTemplate = optionalConfiguration.getInvocationTemplate();
        }
        else
        {
            methodInvocationTemplate = new JAXRPCMethodInvocationTemplate(extendedData);
        }
        
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(new StringBuffer().append("New business delegate: ").append(this).toString());
    }


    /**
     * Collects diagnostic entries: the JNDI name, endpoint address, interface names and WSDL
     * location. Missing values are left out, so the map can lack some keys.
     */
    private final Map createExtendedData(JAXRPCBusinessDelegateFactory factory)
    {
        Map extendedData = new HashMap();
        String jndiName = factory.getJndiName();
        if ( jndiName != null ) extendedData.put("jndiName",jndiName);

        // A ServiceException, or a port that is not a Stub, only means the endpoint address entry
        // is omitted.
        try
        {
            // The endpoint address is read from the service's default port
            Remote port = service.getPort(serviceEndpointInterface);

            if (port instanceof Stub)
            {
                Stub stub = (Stub)port;
                extendedData.put("javax.xml.rpc.service.endpoint.address",(String)stub._getProperty(Stub.ENDPOINT_ADDRESS_PROPERTY));
            }

        }
        catch ( ServiceException ex )
        {
            // Swallow it. This would be a configuration exception!
        }
        
        extendedData.put("serviceEndpointInterface",serviceEndpointInterface.getName());
        Class businessInterface = factory.getBusinessInterface();
        extendedData.put("businessInterface",businessInterface.getName());

        URL wsdlDocumentLocation = service.getWSDLDocumentLocation();
        if ( wsdlDocumentLocation != null ) extendedData.put("WSDLDocumentLocation",wsdlDocumentLocation.toString());

        return extendedData;
    }


    /**
     * Synchronized so concurrent first calls create one logger. The logger takes its category from
     * the first port seen and keeps it for later calls.
     */
    private synchronized Log getLogger(Object portInstance)
    {
        /* The logger is created lazily from the port's class and cached on the delegate. */
        if(portLogger == null) portLogger = LogFactory.getLog(portInstance.getClass());
        return portLogger;
    }
    
    
    public Object invoke(Object proxy, Method biMethod, Object[] args) throws Throwable
    {
        // equals is answered by identity against the proxy itself. A null argument simply yields
        // false.
        if (biMethod.getDeclaringClass() == Object.class && biMethod.getName().equals("equals"))
            return Boolean.valueOf(proxy == args[0]);
        // Other Object methods, such as hashCode and toString, run on this handler, so toString
        // returns the description.
        if (biMethod.getDeclaringClass() == Object.class)
            return biMethod.invoke(this,args);

        // A new port is obtained and configured on every call, so stub properties are reapplied
        // each time.
        Object port = getPort();
        Method portMethod = methodMapper.getRequiredMappedMethod(biMethod);
        Log logger = getLogger(port);
        logger.enter(portMethod.getName());
        try
        {
            return methodInvocationTemplate.invoke(portMethod,port,args);
        }
        finally
        {
            // Exit is logged in finally, so it is paired with enter even when the call throws.
            logger.exit(portMethod.getName());
        }
    }


    protected Object getPort()
    {
        try
        {
            Object port;
            if ( portName == null )
                port = service.getPort(serviceEndpointInterface);
            else
                port = service.getPort(portName,serviceEndpointInterface);
    
            // Properties are applied only for a non-empty map. The port must then be a Stub and
            // every key a String.
            if (stubProperties != null && stubProperties.size() > 0)
            {
                Stub stub = (Stub)port;
    
                Iterator stubPropertiesIter = stubProperties.entrySet().iterator();
                while (stubPropertiesIter.hasNext())
                {
                    Map.Entry entry = (Map.Entry)stubPropertiesIter.next();
                    String key = (String)entry.getKey();
                    Object value = entry.getValue();
                    stub._setProperty(key,value);
                }
            }
    
            return port;
            
        } catch (ServiceException se) {
            // The checked ServiceException is wrapped in an unchecked exception carrying the
            // template's extended data.
            throw new PortCreateFailedException(methodInvocationTemplate.getExtendedData(), se);
        }
    }


    public String toString()
    {
        return description;
    }


    }
