/*
 * Sends each call made on a dynamic proxy to one of several target objects, chosen from the call's
 * arguments. Before the proxy is used, a subclass fills routingTable, targets and
 * routingKeyHelper. invoke then chains three lookups: arguments to routing key, key to routing
 * name, and name to target. getDistinctRoutingNames gives the names a subclass should build
 * targets for, and validateParams checks construction input.
 */
package sf.jra.framework.service.routing;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sf.jra.framework.eventing.Log;
import sf.jra.framework.eventing.LogFactory;

public abstract class BaseRoutingProxy implements InvocationHandler
{
	/**
	 * Logs under the RemoteEJBRoutingDelegateProxy class name.
	 */
	protected static final Log LOGGER = LogFactory.getLog( RemoteEJBRoutingDelegateProxy.class );

	/**
	 * Maps each routing key to a routing name; several keys may share one name, e.g. { ("22",
	 * "22") ("33", "44") }.
	 */
	protected Map routingTable;
	/**
	 * Maps each routing name, as found among routingTable's values, to the object that finally
	 * receives the call.
	 */
	protected Map targets;
	protected String routingPropertyName; 
	protected IRoutingKeyHelper routingKeyHelper;
	protected int argPosition;
	
	private static final String NULL_JNDINAME_MESSAGE = "Unable to create Routing Proxy - jndiName parameter is null.";
	private static final String INVALID_JNDINAME_MESSAGE = "Unable to create Routing Proxy - jndiName does not match expected pattern.";
	private static final String NULL_ROUTINGTABLE_MESSAGE = "Unable to create Routing Proxy - routingTable parameter is null.";
	private static final String INVALID_ROUTINGTABLE_MESSAGE = "Unable to create Routing Proxy - routingTable is empty.";
	private static final String NULL_ROUTINGPROPERTYNAME_MESSAGE = "Unable to create Routing Proxy - routingPropertyName is null.";
	private static final String INVALID_ROUTINGPROPERTYNAME_MESSAGE = "Unable to create Routing Proxy - routingPropertyName is empty String.";
	
	/**
	 * A call with no arguments never resolves a target, so it always ends in the exception below.
	 */
	public Object invoke( Object proxy, Method method, Object[] args ) throws Throwable
	{
		Object target = null;
		if ( args != null && args.length > 0 )
		{
			// get correct routing key	
			Object routingKey = routingKeyHelper.getRoutingKey( args );
			
			// get correct delegate-key from table
			Object businessDelegateKey = routingTable.get( routingKey );
			
			// get correct target object from table
			target = getTargets().get( businessDelegateKey );
		}
		
		// Reached when there are no arguments, when the key is not in routingTable, or when the
		// name has no entry in targets.
		if ( target == null )
			throw new InvalidRoutingConfigurationException( "Unable to locate target in routing table." );
		
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "Routing to : " + target.toString() );
		
		try
		{
			return method.invoke( target, args );	
		}
		catch ( InvocationTargetException e )
		{
			// Rethrowing the cause gives the caller the target's own exception instead of the
			// reflection wrapper.
			throw e.getCause();
		}
	}

	/**
	 * Routing table values, deduplicated: { ("22", "22") ("33", "44") ("55", "44") } yields {"22",
	 * "44"}, so one target is built per name. routingTable must be set first.
	 */
	protected Set getDistinctRoutingNames()
	{
		Set set = new HashSet();
		set.addAll( routingTable.values() );
		return set;
	}
	
	protected Map getTargets()
	{
		return targets;
	}

	protected static void validateParams( String jndiName, Map routingTable, String routingPropertyName )
	{
		if ( jndiName == null )
			throw new IllegalArgumentException( NULL_JNDINAME_MESSAGE );

		if ( routingTable == null )
			throw new IllegalArgumentException( NULL_ROUTINGTABLE_MESSAGE );

		if ( routingPropertyName == null )
			throw new IllegalArgumentException( NULL_ROUTINGPROPERTYNAME_MESSAGE );
		
		// A jndiName without a '?' placeholder fails here, since each routing name is substituted
		// into it.
		if ( jndiName.indexOf( '?' ) == -1 )
			throw new IllegalArgumentException( INVALID_JNDINAME_MESSAGE );

		if ( routingTable.size() == 0 )
			throw new IllegalArgumentException( INVALID_ROUTINGTABLE_MESSAGE );

		if ( routingPropertyName.length() == 0 )
			throw new IllegalArgumentException( INVALID_ROUTINGPROPERTYNAME_MESSAGE );		
	}
}
