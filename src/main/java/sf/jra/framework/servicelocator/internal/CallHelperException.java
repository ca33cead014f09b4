/*
 * Unchecked exception with a message and cause; WebSphereCallHelper throws it when a wrapped call
 * fails.
 */
package sf.jra.framework.servicelocator.internal;

public class CallHelperException extends RuntimeException
{
	/**
	 * for serialization compatibility.
	 */
    private static final long serialVersionUID = 1L;

    public CallHelperException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
