package sf.jra.framework.servicelocator;

/**
 * The ServiceRouter interface provides location information for service providers,
 * specifically connection factories.
 */
public interface ServiceRouter 
{
	/**
	 * Returns the location of the target object using the key provided to
	 * determine the appropriate target location.
	 * @param key An object that is used to
	 *            dispatch the request to the correct location.
	 * @return The location of the corresponding target.
	 */
	public String getTargetLocation(Object key) throws ServiceRouterException;
}
