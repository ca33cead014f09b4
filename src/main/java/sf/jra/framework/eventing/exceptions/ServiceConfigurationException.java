/*
 * An unchecked correlated exception for service configuration errors; both constructors pass the
 * message, optional cause and calling class straight to the superclass.
 */
package sf.jra.framework.eventing.exceptions;

import sf.jra.framework.eventing.UncheckedCorrelatedException;

/**
 * Represents a settings error in the configuration
 * of a service.
 *
 */
public class ServiceConfigurationException extends UncheckedCorrelatedException {

	private static final long serialVersionUID = 1L;

	public ServiceConfigurationException(String message, Class callingClass) {
		super(message, callingClass);
	}

	public ServiceConfigurationException(String message, Throwable cause, Class callingClass) {
		super(message, cause, callingClass);
	}

}
