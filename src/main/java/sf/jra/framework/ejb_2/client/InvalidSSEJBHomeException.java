package sf.jra.framework.ejb_2.client;

import sf.jra.framework.eventing.UncheckedCorrelatedException;

/**
 * Thrown when a non-null EJBHome is provided to an Business Delegate that does not have expose the
 * expected set of create methods.
 *
 */
public class InvalidSSEJBHomeException extends UncheckedCorrelatedException {

    /**
	 * Creates a new correlated exception
	 * 
	 * @param msg message describing the problem
	 * @param ex original exception
	 * @param reporter original reporter class
	 */	
	public InvalidSSEJBHomeException(String msg, Throwable ex, Class reporter) {
		// Both constructors only delegate. This type adds no state and differs from its superclass
		// only by type, so callers can catch it separately.
		super(msg, ex, reporter);
	}

	/**
	 * Creates a new correlated exception
	 * 
	 * @param msg message describing the problem
	 * @param ex original exception
	 */	
	public InvalidSSEJBHomeException(String msg, Throwable ex) {
		super(msg, ex);
	}

}
