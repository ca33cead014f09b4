package sf.jra.framework.eventing.internal.runtime;

/**
 * A user identifier for the currently executing thread which contains no useful
 * information.
 */
public final class DefaultUserIdentifier implements UserIdentifier
{
	/**
	 * Stateless, so a single shared instance serves all threads.
	 */
	private static final DefaultUserIdentifier INSTANCE = new DefaultUserIdentifier();
	public static DefaultUserIdentifier getInstance()
	{
		return INSTANCE;
	}
	
	private DefaultUserIdentifier() {}
	
	public String getCurrentUserId()
	{
		// The placeholder value that UserIdentifier specifies when no user is known.
		return "xxxx";
	}
}
