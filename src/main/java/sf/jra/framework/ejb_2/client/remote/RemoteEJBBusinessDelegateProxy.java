/*
 * Builds a dynamic proxy that implements a business interface and forwards each business call to a
 * remote EJB session object. The overloads of newInstance fill a context with a factory, an
 * invocation template and a method mapper. The constructor copies these into final fields. On each
 * call, invoke maps the business method to the matching remote-interface method, creates a fresh
 * EJBObject and runs the call through the template. It then removes that object and logs the exit,
 * even if the call throws. Object methods other than equals are answered by the handler itself.
 */
package sf.jra.framework.ejb_2.client.remote;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.ejb.EJBObject;

import sf.jra.framework.eventing.Log;
import sf.jra.framework.eventing.LogFactory;
import sf.jra.framework.servicelocator.ServiceLocator;
import sf.jra.util.reflect.ejb.IMethodMapper;
import sf.jra.util.reflect.ejb.MethodMapperCache;

/**
 * InvocationHandler implementation for Dynamic Proxies.
 * Allows Business Interfaces to be implemented dynamically.
 * Encapsulates a RemoteEJBObjectFactory and allows the InvocationHandler
 * to be decoupled from the EJB API.
 */
public class RemoteEJBBusinessDelegateProxy implements InvocationHandler {


	private static final Log LOGGER = LogFactory.getLog(RemoteEJBBusinessDelegateProxy.class);
	/**
	 * Shared by every handler, so proxies for the same business and remote interface pair can
	 * reuse one mapper.
	 */
	private static final MethodMapperCache methodMapperCache = new MethodMapperCache();
	private final String description;
	private final RemoteEJBObjectFactory factory;
	private final RemoteEJBMethodInvocationTemplate methodInvocationTemplate;
	private final IMethodMapper methodMapper;
	/**
	 * Created lazily from the stub class of the first EJBObject this handler sees, then reused for
	 * every later call; guarded by the synchronized getLogger.
	 */
	private Log ejbStubLogger;
	
	/**
	 * Create a new InvocationHandler.
	 * 
	 * @param jndiName
	 * @param ejbHomeClass
	 * @param ejbInterface
	 * @param businessInterface
	 * @return
	 */
	public static final Object newInstance(
		String jndiName,
		Class ejbHomeClass,
		Class ejbInterface,
		Class businessInterface
	) {
		RemoteEJB_BD_Context context = new RemoteEJB_BD_Context();
		context.setRemoteEjbInterface(ejbInterface);
		context.setBusinessInterface(businessInterface);

		RemoteEJBObjectFactory factory = new RemoteEJBDefaultObjectFactory(
			jndiName,
			ServiceLocator.getInstance(),
			ejbHomeClass				
		);
		
		context.setFactory(factory);

		RemoteEJBMethodInvocationTemplate invocationTemplate = new RemoteEJBMethodInvocationTemplate(jndiName);
		
		context.setMethodInvocationTemplate(invocationTemplate);
		
		// Setting the mapper here means the constructor finds it non-null and skips its own cache
		// lookup.
		IMethodMapper methodMapper = methodMapperCache.getMethodMapper(businessInterface, ejbInterface);

		context.setMethodMapper(methodMapper);

		return newInstance(context);
	}
	
	/**
	 * Create a new InvocationHandler.
	 * @param context
	 * @return
	 */
	public static final Object newInstance(
		RemoteEJB_BD_Context context
	) {
		// Uses the calling thread's context class loader to define the proxy class.
		return newInstance(
			context,
			Thread.currentThread().getContextClassLoader()
		);
	}
	
	/**
	 * Create a new InvocationHandler.
	 * 
	 * @param context
	 * @param classLoader
	 * @return
	 */
	public static final Object newInstance(
		RemoteEJB_BD_Context context,
		ClassLoader classLoader
	) {
		RemoteEJBBusinessDelegateProxy invocationHandler = new RemoteEJBBusinessDelegateProxy(context);
		
		LOGGER.debug(new StringBuffer().append("Created ").append(invocationHandler).toString());
		
		return Proxy.newProxyInstance(
			classLoader,
			new Class[]{context.getBusinessInterface()},
			invocationHandler
		);
	}

	/**
	 * The context must already hold a business interface and a factory, since the description
	 * reads both. A missing mapper is fetched from the shared cache and written back into the
	 * context.
	 */
	RemoteEJBBusinessDelegateProxy (
		RemoteEJB_BD_Context context
	) {
		
		description = new StringBuffer(10)
			.append(getClass().getName())
			.append("[")
			.append(context.getBusinessInterface().getName())
			.append(" @ ")
			.append(context.getFactory().getJndiName())
			.append("]")
		.toString();
		
		factory = context.getFactory();
		methodInvocationTemplate = context.getMethodInvocationTemplate();
		if (context.getMethodMapper() == null) {
			context.setMethodMapper(methodMapperCache.getMethodMapper(context.getBusinessInterface(), context.getEJBRemoteInterface()));
		}
		methodMapper = context.getMethodMapper();
		
	}

	private synchronized Log getLogger(EJBObject ejbObject) {
		if (ejbStubLogger == null) {
			ejbStubLogger = LogFactory.getLog(ejbObject.getClass());
		}
		return ejbStubLogger;
	}

	/* (non-Javadoc)
	 * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.Object[])
	 */
	public final Object invoke(Object proxy, Method method, Object[] args) throws Exception {
		Object returnVal;

		// Proxies are equal only to themselves, compared by reference, because the argument is
		// another proxy rather than this handler.
		if (method.getDeclaringClass() == Object.class && method.getName().equals("equals")) {
			returnVal = Boolean.valueOf(proxy == args[0]);
		} else if (method.getDeclaringClass() == Object.class) {
			// hashCode, toString and other Object methods run on the handler, so a proxy's
			// toString returns the description.
			returnVal = method.invoke(this, args);		
		} else {
			
			Method remoteEJBMethod = methodMapper.getRequiredMappedMethod(method);
			
			// Each call gets a new EJBObject; none is kept between calls.
			final EJBObject ejbObject = factory.create();
	
			Log logger = getLogger(ejbObject);
			
			logger.enter(remoteEJBMethod.getName());
			
			try {
				
				// Nested finally blocks remove the bean first and then log the exit, whether the
				// invocation returns or throws.
				try {
				
					returnVal = methodInvocationTemplate.invoke(remoteEJBMethod, ejbObject, args);
					
				} finally {
					factory.handleEJBRemove(ejbObject);
				}
				
			} finally {
				logger.exit(remoteEJBMethod.getName());
			}
		}
		return returnVal;
	}

	public String toString() {
		return description;
	}

}
