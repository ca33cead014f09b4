package sf.jra.framework.service.routing;

import sf.jra.framework.eventing.UncheckedCorrelatedException;

/**
 * Thrown when a routing proxy cannot resolve a target for an invocation.
 */
public class InvalidRoutingConfigurationException extends UncheckedCorrelatedException
{
	/** Indicates that this instance is serializable. */
	private static final long serialVersionUID = -4992164753786916534L;
		
	/**
	 * @param message
	 */
	public InvalidRoutingConfigurationException( String message )
	{
		// BaseRoutingProxy throws this when routing resolves no target. Correlation handling is
		// inherited from the superclass.
		super( message );
	}

	/**
	 * @param message
	 * @param cause
	 */
	public InvalidRoutingConfigurationException( String message, Throwable cause )
	{
		super( message, cause );
	}

	/**
	 * @param cause
	 */
	public InvalidRoutingConfigurationException( Throwable cause )
	{
		super( cause );
	}
}
