package sf.jra.framework.web.servlet;

import sf.jra.framework.eventing.UncheckedCorrelatedException;

/**This class is a Runtime correlated exception used
 * within the classes of this package.
 */
public class ApplicationInitializerException extends UncheckedCorrelatedException {
	private static final long serialVersionUID = 1L;
	private static final String MESSAGE_CODE="S1GFPR";

	/**Constructor
	 * @param message
	 * @param cause
	 */
	public ApplicationInitializerException(String message, Throwable cause) {
		super(message, cause);
	}

	/**Constructor
	 * @param cause
	 */
	public ApplicationInitializerException(Throwable cause) {
		super(cause);
	}

	/**Constructor
	 * @param message
	 * @param cause
	 * @param clazz
	 */
	public ApplicationInitializerException(String message, Throwable cause,
			Class clazz) {
		super(message, cause, clazz);
		setMessageCode(MESSAGE_CODE);
	}

	/**Constructor
	 * @param cause
	 * @param clazz
	 */
	public ApplicationInitializerException(Throwable cause, Class clazz) {
		super(cause, clazz);
		setMessageCode(MESSAGE_CODE);
	}

}
