package sf.jra.framework.eventing.internal.runtime;

/**
 * Implementations must return a non-null id on every call.
 */
public interface UserIdentifier
{
	/**
	 * <p>Gets the unique identifier of the currently executing user.</p>
	 * 
	 * <p>If any identification information is absent (e.g. no user is currently logged
	 * in) or otherwise not available (e.g. the operation is not supported in a given
	 * runtime environment) this method will return <code>xxxx</code> as the default
	 * value.</p>
	 * 
	 * <p>This method must never return <code>null</code>.</p>
	 * 
	 * @return the unique identifier of the currently executing user.
	 */
	public String getCurrentUserId();
}
