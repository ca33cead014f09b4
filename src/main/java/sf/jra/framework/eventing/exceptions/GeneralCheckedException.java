package sf.jra.framework.eventing.exceptions;

import sf.jra.framework.eventing.CheckedCorrelatedException;

/**
 * Provides a generic base class for all checked exception
 * that require correlation.
 */
public class GeneralCheckedException extends CheckedCorrelatedException {

	/**
	 * Constructs a GeneralCheckedException with no detail message.
	 * @param callingClass the class that is creating this object
	 */
	public GeneralCheckedException(Class callingClass) {
		// Every constructor here requires the calling class and passes it on unchanged. None sets
		// a message code, unlike JMSAppenderException.
		super(callingClass);
	}

	/**
	 * Constructs a GeneralCheckedException with the specified detail
	 * message and no causing exception.
	 * @param message the detail message
	 * @param callingClass the class that is creating this object
	 */
	public GeneralCheckedException(String message, Class callingClass) {
		super(message, callingClass);
	}

	/**
	 * Constructs a GeneralCheckedException with the specified detail
	 * message and causing exception.
	 * @param message the detail message
	 * @param cause the causing exception
	 * @param callingClass the class that is creating this object
	 */
	public GeneralCheckedException(String message, Throwable cause, Class callingClass) {
		// Message and cause go to the superclass as given.
		super(message, cause, callingClass);
	}

	/**
	 * Constructs a GeneralCheckedException with the specified
	 * causing exception.
	 * @param cause the cause causing exception
	 * @param callingClass the class that is creating this object
	 */
	public GeneralCheckedException(Throwable cause, Class callingClass) {
		super(cause, callingClass);
	}

}
