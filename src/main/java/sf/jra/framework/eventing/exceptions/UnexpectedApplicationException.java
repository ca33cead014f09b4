package sf.jra.framework.eventing.exceptions;

import sf.jra.framework.eventing.UncheckedCorrelatedException;

/**
 * Indicates that an unexpected condition or exception was encountered
 * while running the application that was not the result of an external
 * JVM event like out of memory (OOM).
 *
 */
public class UnexpectedApplicationException extends UncheckedCorrelatedException {

	private static final long serialVersionUID = 1L;

	public UnexpectedApplicationException(String message, Throwable cause, Class callingClass) {
		super(message, cause, callingClass);
		setMessageCode("S1GFGE");
	}

	/**
	 * Unlike the three-argument form, this sets no message code and records no source class.
	 */
	public UnexpectedApplicationException(String message, Throwable cause) {
		super(message, cause);
	}

}
