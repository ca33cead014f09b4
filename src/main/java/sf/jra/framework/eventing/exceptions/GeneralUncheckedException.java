package sf.jra.framework.eventing.exceptions;

import sf.jra.framework.eventing.UncheckedCorrelatedException;

/**
 * Provides a base class for most unchecked exceptions that
 * involve correlation.
 */
public class GeneralUncheckedException extends UncheckedCorrelatedException {

	/**
	 * Constructs a GeneralUncheckedException with no detail message.
	 */
	public GeneralUncheckedException(Class callingClass) {
		// Every constructor requires the calling class, which UncheckedCorrelatedException hands
		// to CorrelationHelper; a null class fails there when its name is read.
		super(callingClass);
	}

	/**
	 * Creates an exception with the specified detail message, and source component class.
	 * @param message the detail message
	 * @param callingClass source component class
	 */
	public GeneralUncheckedException(final String message, Class callingClass) {
		super(message, callingClass);
	}

	/**
	 * Constructs a GeneralUncheckedException with the specified detail
	 * message and causing exception.
	 * @param message the detail message
	 * @param cause the causing exception
	 * @param callingClass source component class
	 */
	public GeneralUncheckedException(String message, Throwable cause, Class callingClass) {
		super(message, cause, callingClass);
	}

	/**
	 * Creates the exception with the specified throwable that is the
	 * root cause of this exception and the class that
	 * is creating this object.
	 * @param cause
	 * @param callingClass
	 */
	public GeneralUncheckedException(final Throwable cause, Class callingClass) {
		// A correlated cause supplies the root GUID. For a plain cause, the root GUID comes from
		// the thread's diagnostic context.
		super(cause, callingClass);
	}
}
