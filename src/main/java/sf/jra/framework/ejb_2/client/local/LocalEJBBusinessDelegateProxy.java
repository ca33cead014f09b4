package sf.jra.framework.ejb_2.client.local;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;

import sf.jra.framework.eventing.Log;
import sf.jra.framework.eventing.LogFactory;
import sf.jra.framework.servicelocator.ServiceLocator;

/**
 * Facilitates invocation of business methods on a Local EJB instance by exposing the EJB's
 * business interface proxied through an InvocationHandler.
 *
 */
public class LocalEJBBusinessDelegateProxy implements InvocationHandler {

    private static final Log LOGGER = LogFactory.getLog(LocalEJBBusinessDelegateProxy.class);

    /**
     * @param businessInterface the business interface you need to create an instance of.
     * @param jndiName name of target resource.
     * @return Object dynamic proxy implementing the business interface
     */
    public static final Object newInstance(String jndiName, Class businessInterface) {
               
        // The home is looked up once, when the proxy is built, and is reused for every call made
        // through the proxy.
        EJBLocalHome home = ServiceLocator.getInstance().lookupLocalHome(jndiName);
        // The factory constructor throws InvalidSSEJBHomeException if the home has no public
        // no-arg create method. In that case no proxy is built.
        LocalEJBObjectFactory factory = new LocalEJBDefaultObjectFactory(home, jndiName);
        LocalEJBMethodInvocationTemplate invocationTemplate = new LocalEJBMethodInvocationTemplate(jndiName);
        // For example, this produces "...LocalEJBBusinessDelegateProxy[com.x.Foo @ ejb/Foo]",
        // which is returned by toString.
        String description = new StringBuffer().append(LocalEJBBusinessDelegateProxy.class.getName()).append("[").append(businessInterface.getName()).append(" @ ").append(jndiName).append("]").toString();
        LocalEJBBusinessDelegateProxy invocationHandler = new LocalEJBBusinessDelegateProxy(
        	description,
        	factory,
        	invocationTemplate);
        // The business interface must be visible from the context class loader, or
        // Proxy.newProxyInstance throws IllegalArgumentException.
        Object proxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class[] { businessInterface }, invocationHandler);
        LOGGER.debug(new StringBuffer().append("Created ").append(invocationHandler).toString());
        return proxy;

    }

    private final String description;
    private final LocalEJBObjectFactory factory;
    private final LocalEJBMethodInvocationTemplate invocationTemplate;
    private Log ejbStubLogger;
    
    /**
     * Use {@link #newInstance(String, Class)}.
     * @param factory
     */
    public LocalEJBBusinessDelegateProxy(String description, LocalEJBObjectFactory factory, LocalEJBMethodInvocationTemplate methodInvocationTemplate) {
    	this.description = description;
    	this.factory = factory;
    	this.invocationTemplate = methodInvocationTemplate;
    }
        
    /**
     * The logger is named after the EJB's concrete class, which is only known once the first
     * instance exists. It is created lazily, and synchronized so it is assigned only once.
     */
    private synchronized Log getLogger(EJBLocalObject ejbLocalObject) {
        if (ejbStubLogger == null)
            ejbStubLogger = LogFactory.getLog(ejbLocalObject.getClass());
        return ejbStubLogger;
    }
    
    /**
     * Handles each invocation made on the business interface exposed by the EJB by looking
     * up the current instance of the EJB from the EJB home and then invoking underlying the
     * method through normal reflection.
     * @see java.lang.reflect.InvocationHandler#invoke(Object, Method, Object[])
     */
    public final Object invoke(Object proxy, Method method, Object[] args) throws Exception {

        // toString, equals and hashCode are answered by this handler, so they never create or
        // remove an EJB instance.
        if (method.getDeclaringClass() == Object.class && method.getName().equals("equals")) return Boolean.valueOf(proxy == args[0]);
        if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
        
        // Create instance of EJBLocalObject, or reuse existing one, depending on the
        // concrete implementation of this.factory (by default it creates new instances)
        EJBLocalObject ejbLocal = factory.create();
        
        Log logger = getLogger(ejbLocal);
        Object returnVal;
        
        // Enter is logged only after create succeeds, so a failed create logs neither enter nor
        // exit.
        logger.enter(method.getName());
        try {
        	// The inner finally runs remove whether the business method returns or throws. The
        	// outer finally still logs exit if remove itself throws.
        	try {
        		returnVal = invocationTemplate.invoke(method, ejbLocal, args);
        	} finally {
        		// By default it performs EJBLocalObject.remove()
        		factory.handleEJBRemove(ejbLocal);
        	}
        } finally {
            logger.exit(method.getName());
        }
        
        // This is reached only when invoke completed normally, so returnVal is always assigned
        // here.
        return returnVal;
    }
    
    public String toString() {
    	return description;
    }
}
