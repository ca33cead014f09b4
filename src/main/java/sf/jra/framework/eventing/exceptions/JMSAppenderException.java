package sf.jra.framework.eventing.exceptions;

import sf.jra.framework.eventing.CheckedCorrelatedException;

/**
 * Specifies an exception thrown by the JMS appender.
 */
public class JMSAppenderException extends CheckedCorrelatedException {

	/**
	 * Every constructor sets this after super returns, so all instances carry the same code unless
	 * setMessageCode is called later.
	 */
	private static final String MESSAGE_CODE = "S1GEX4";

	/**
	 * Constructs a JMSAppenderException with no detail message.
	 * @param callingClass the class that is creating this object
	 */
	public JMSAppenderException(Class callingClass) {
		super(callingClass);
		setMessageCode(MESSAGE_CODE);
	}

	/**
	 * Constructs a JMSAppenderException with the specified detail
	 * message and no causing exception.
	 * @param message the detail message
	 * @param callingClass the class that is creating this object
	 */
	public JMSAppenderException(String message, Class callingClass) {
		super(message, callingClass);
		setMessageCode(MESSAGE_CODE);
	}

	/**
	 * Constructs a JMSAppenderException with the specified detail
	 * message and causing exception.
	 * @param message the detail message
	 * @param cause the causing exception
	 * @param callingClass the class that is creating this object
	 */
	public JMSAppenderException(String message, Throwable cause, Class callingClass) {
		super(message, cause, callingClass);
		setMessageCode(MESSAGE_CODE);
	}

	/**
	 * Constructs a JMSAppenderException with the specified
	 * causing exception.
	 * @param cause the cause causing exception
	 * @param callingClass the class that is creating this object
	 */
	public JMSAppenderException(Throwable cause, Class callingClass) {
		super(cause, callingClass);
		setMessageCode(MESSAGE_CODE);
	}

}
