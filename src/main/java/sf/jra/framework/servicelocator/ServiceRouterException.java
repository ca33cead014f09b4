package sf.jra.framework.servicelocator;

import sf.jra.framework.eventing.CheckedCorrelatedException;

/**
 * Is entirely transparent, in that it merely passes a message via
 * super class constructors. Provided to containerize any errors
 * from getting target locations.
 */
public class ServiceRouterException extends CheckedCorrelatedException
{
	/**
	 * Required to support serialization compatibility.
	 */
	private static final long serialVersionUID = 1L;

	public ServiceRouterException(String message, Throwable cause) {
		super(message, cause);
	}

	public ServiceRouterException(Throwable cause) {
		super(cause);
	}

	public ServiceRouterException(String message) {
		super(message);
	}

	/**
	 * Each constructor hands its arguments unchanged to CheckedCorrelatedException. The forms with
	 * a Class pass it on as the calling class.
	 */
	public ServiceRouterException(String message, Throwable cause, Class callingClass) {
		super(message, cause, callingClass);
	}

	public ServiceRouterException(Throwable cause, Class callingClass) {
		super(cause, callingClass);
	}

	public ServiceRouterException(String message, Class callingClass) {
		super(message, callingClass);
	}

}
