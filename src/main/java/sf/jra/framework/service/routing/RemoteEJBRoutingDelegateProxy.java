package sf.jra.framework.service.routing;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import sf.jra.framework.ejb_2.client.remote.RemoteEJBBusinessDelegateProxy;

/**
 * RemoteEJBRoutingDelegateProxy implements an InvocationHandler that routes
 * requests for a particular business service interface to a matching collection 
 * of EJB targets.  The target EJB implementation is selected by inspection
 * of a property value in an argument of the invocation.
 */
public class RemoteEJBRoutingDelegateProxy extends BaseRoutingProxy implements InvocationHandler
{
	/**
	 * Creates a new RemoteEJBRoutingDelegateProxy based on the information provided in the table below.  
	 * @param jndiName Can contain place-holder used as routing names (ex: the default Jndi name is Ear01/Jar01/Bean01/22 and should
	 * be referenced as Ear01/Jar01/Bean01/?, and the ? will be substituted with the routing name). Cannot be null.
	 * @param ejbHomeClass The home interface to which the target will be cast. 
	 * @param ejbInterface The EJB interface to which the target, after being turned into an EJBObject, will be cast.
	 * @param businessInterface The Business Interface that this proxy will proxy.
	 * @param routingTable Map between possible values of the routing element (routing key)
	 * and the substitutable value in the business delegates JNDI name. Cannot be null or empty.  Ex { ("22", "22") ("33", "44") }.
	 * @param routingPropertyName Name of the property that will be used for constructing the routing key.
	 * @return An implementation of the businessInterface, after invoke, will route to the real target.
	 * @throws IllegalArgumentException When parameter validation fails.
	 */
	public static Object newInstance(
		String jndiName,
		Class ejbHomeClass,
		Class ejbInterface,
		Class businessInterface,
		Map routingTable,
		String routingPropertyName )
	{
		// Validation runs before construction because the constructor immediately builds delegates
		// from jndiName and routingTable.
		validateParams( jndiName, routingTable, routingPropertyName );

		// The proxy implements only the business interface, so only its methods are routed.
		Class[] interfaces = new Class[] { businessInterface };
		// With no custom helper and position 0, the key comes from routingPropertyName on the
		// first argument.
		RemoteEJBRoutingDelegateProxy invocationHandler =
			new RemoteEJBRoutingDelegateProxy(
				jndiName,
				ejbHomeClass,
				ejbInterface,
				businessInterface,
				routingTable,
				null,
				routingPropertyName,
				0 );

	    // The proxy class is defined in the thread context class loader. businessInterface must be
	    // visible to that loader, or newProxyInstance throws IllegalArgumentException.
	    ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

		return Proxy.newProxyInstance( classLoader, interfaces, invocationHandler );
	}
	
	/**
	 * Creates a new RemoteEJBRoutingDelegateProxy based on the information provided in the table below.  
	 * @param jndiName Can contain place-holder used as routing names (ex: the default Jndi name is Ear01/Jar01/Bean01/22 and should
	 * be referenced as Ear01/Jar01/Bean01/?, and the ? will be substituted with the routing name).
	 * @param ejbHomeClass The home interface to which the target will be cast. 
	 * @param ejbInterface The EJB interface to which the target, after being turned into an EJBObject, will be cast.
	 * @param businessInterface The Business Interface that this proxy will proxy.
	 * @param routingTable Map between possible values of the routing element (routing key)
	 * and the substitutable value in the business delegates JNDI name.  Ex { ("22", "22") ("33", "44") }.
	 * @param routingPropertyName Name of the property that will be used for constructing the routing key.
	 * @param position Position in arguments collection where the routing key object can be found.
	 * @return An implementation of the businessInterface, after invoke, will route to the real target.
	 */
	public static Object newInstance(
		String jndiName,
		Class ejbHomeClass,
		Class ejbInterface,
		Class businessInterface,
		Map routingTable,
		String routingPropertyName,
		int position )
	{
		validateParams( jndiName, routingTable, routingPropertyName );

		Class[] interfaces = new Class[] { businessInterface };
		RemoteEJBRoutingDelegateProxy invocationHandler =
			new RemoteEJBRoutingDelegateProxy(
				jndiName,
				ejbHomeClass,
				ejbInterface,
				businessInterface,
				routingTable,
				null,
				routingPropertyName,
				position );

	    ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

		return Proxy.newProxyInstance( classLoader, interfaces, invocationHandler );
	}
	
	/**
	 * Creates a new RemoteEJBRoutingDelegateProxy based on the information provided in the table below.  
	 * @param jndiName Can contain place-holder used as routing names (ex: the default Jndi name is Ear01/Jar01/Bean01/22 and should
	 * be referenced as Ear01/Jar01/Bean01/?, and the ? will be substituted with the routing name).
	 * @param ejbHomeClass The home interface to which the target will be cast. 
	 * @param ejbInterface The EJB interface to which the target, after being turned into an EJBObject, will be cast.
	 * @param businessInterface The Business Interface that this proxy will proxy.
	 * @param routingTable Map between possible values of the routing element (routing key)
	 * and the substitutable value in the business delegates JNDI name.  Ex { ("22", "22") ("33", "44") }.
	 * @param customRoutingKeyHelper Custom algorithm that will be used for constructing the routing key.
	 * @param routingPropertyName Name of the property that will be used for constructing the routing key.
	 * @param position Position in arguments collection where the routing key object can be found.
	 * @return An implementation of the businessInterface, after invoke, will route to the real target.
	 */
	public static Object newInstance(
		String jndiName,
		Class ejbHomeClass,
		Class ejbInterface,
		Class businessInterface,
		Map routingTable,
		IRoutingKeyHelper customRoutingKeyHelper,
		String routingPropertyName,
		int position )
	{
		// Passing null for customRoutingKeyHelper gives the same behaviour as the other overloads.
		validateParams( jndiName, routingTable, routingPropertyName );

		Class[] interfaces = new Class[] { businessInterface };
		RemoteEJBRoutingDelegateProxy invocationHandler =
			new RemoteEJBRoutingDelegateProxy(
				jndiName,
				ejbHomeClass,
				ejbInterface,
				businessInterface,
				routingTable,
				customRoutingKeyHelper,
				routingPropertyName,
				position );

	    ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

		return Proxy.newProxyInstance( classLoader, interfaces, invocationHandler );
	}
	

	/**
	 * Constructs a new instance of <code>RemoteEJBRoutingDelegateProxy</code>.
	 */
	protected RemoteEJBRoutingDelegateProxy(
		String partialJNDIName,
		Class ejbHomeClass,
		Class ejbInterface,
		Class businessInterface,
		Map routingTable,
		IRoutingKeyHelper customRoutingKeyHelper,
		String routingPropertyName,
		int position )
	{
		super();

		// argPosition and routingPropertyName must be assigned before the DefaultRoutingKeyHelper
		// is built, because it takes their values at construction.
		this.argPosition = position;
		this.routingTable = routingTable;
		this.routingPropertyName = routingPropertyName;
		// A custom helper receives the whole argument array, so argPosition and
		// routingPropertyName are only stored for it.
		this.routingKeyHelper = (customRoutingKeyHelper == null) ?
			new DefaultRoutingKeyHelper( this.argPosition, this.routingPropertyName ) : customRoutingKeyHelper;

		// Runs last because getDistinctRoutingNames reads the routingTable assigned above.
		this.targets = createRoutingTargets( partialJNDIName, ejbHomeClass, ejbInterface, businessInterface );
	}
	
	/**
	 * Creates a map of RemoteEJBBusinessDelegateProxies that 
	 * encapsulate the target to be invoked.
	 * Keys for map are routing names, not routing keys.  Routing keys
	 * are obtained by invoking the routingKeyHelper on the arguments
	 * that were passed into the method call.
	 * @return Map
	 */
	protected Map createRoutingTargets(
		String partialJNDIName,
		Class ejbHomeClass,
		Class ejbInterface,
		Class businessInterface )
	{
		// Map keys are routing names, the routingTable values, not routing keys.
		Map results = new HashMap();

		// get set of distinct "keys" used to replace "?" in JNDI name
		Set keys = getDistinctRoutingNames();

		// iterate over keys; for each key, replace "?" in base JNDI name
		// then create RemoteEJBBusinessDelegateProxy using that JNDI name
		// then put createdProxy into results map, with key for the target
		// specifying which routing name replaced the "?"
		Iterator iter = keys.iterator();
		while ( iter.hasNext() )
		{
			// The cast requires routing table values to be Strings. Any other type throws a
			// ClassCastException during construction.
			String key = (String) iter.next();
			// Replaces every '?', so "Ear01/Jar01/Bean01/?" with "44" becomes
			// "Ear01/Jar01/Bean01/44".
			String jndiName = partialJNDIName.replaceAll( "[?]", key );
			// One delegate is created per distinct routing name, up front. Keys that map to the
			// same name, such as 33 and 55 to 44, share one delegate.
			Object createdProxy = RemoteEJBBusinessDelegateProxy.newInstance(
				jndiName, ejbHomeClass, ejbInterface, businessInterface );
			results.put( key, createdProxy );
		}
		return results;
	}
}
