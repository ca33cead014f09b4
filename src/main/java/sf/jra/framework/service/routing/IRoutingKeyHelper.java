package sf.jra.framework.service.routing;

/**
 * Interface that defines a custom algorithm that could be used to determine a routing
 * key from an arguments array. 
 */
public interface IRoutingKeyHelper
{
	/**
	 * Method that determines the routing key from the invocation arguments.
	 * @param args Array of objects passed to the target method.
	 * @return Object The routing key.
	 */
	Object getRoutingKey( Object[] args );
}
