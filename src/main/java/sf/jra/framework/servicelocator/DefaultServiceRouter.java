package sf.jra.framework.servicelocator;

import java.util.Properties;

import sf.jra.framework.eventing.Log;
import sf.jra.framework.eventing.LogFactory;

public class DefaultServiceRouter implements ServiceRouter {
	private static final Log LOGGER = LogFactory.getLog(DefaultServiceRouter.class);

	public static final String EJB_ROUTER_PROPERTIES_URL     = "java:comp/env/url/defaultEJBRouterPropertiesURL";
	public static final String IMS_ROUTER_PROPERTIES_URL     = "java:comp/env/url/defaultIMSRouterPropertiesURL";
	public static final String JDBC_ROUTER_PROPERTIES_URL    = "java:comp/env/url/defaultJDBCRouterPropertiesURL";
	private Properties         props;

	/**
	 * Unlike the two-argument form, a missing URL is fatal here, with no class-path fallback.
	 */
	public DefaultServiceRouter(String urlString)
			throws ServiceRouterException {
		try {
			props = PropertiesManager.loadPropertiesUsingURL(urlString);
		} 
		catch (PropertiesManagerException e) {
			throw new ServiceRouterException("Unable to load properties file using url " + urlString, e);
		}
	}

	/**
	 * @param mapping
	 * @throws ServiceRouterException
	 */
	public DefaultServiceRouter(Properties mapping)
			throws ServiceRouterException {
		// The given Properties object is not copied, so later changes to it change the routing.
		props = mapping;
	}

	/**
	 * Use this constructor to load external properties. If external properties are not found, it will fall back into using 
	 * default props for routing. If both default and external props are not found, then ServiceRouterException is thrown.
	 * @param urlString
	 * @param path
	 * @throws ServiceRouterException
	 */
	public DefaultServiceRouter(String urlString, String path)
				throws ServiceRouterException {
		// A null URL skips the JNDI lookup and goes straight to the class path.
		if (urlString != null) {
			try {
				props = PropertiesManager.loadPropertiesUsingURL(urlString);
				LOGGER.info("Found router mapping overrides at url - " + urlString);
			} 
			catch (PropertiesManagerException e) {
				// A missing override is logged at info level and not rethrown, so the fallback
				// below runs.
				LOGGER.info("Unable to find router mappings overrides at url - " + urlString + ". Reverting to loading default properties using class path.");
			}
		}
			
		// props is still null here only if no override was loaded.
		if (props == null) { 
			try {
				props =	PropertiesManager.loadPropertiesUsingClassLoader(path, getClass());
				LOGGER.info("Loaded framework default router mapping from class path " + path);
			} 
			catch (PropertiesManagerException pmException) {
				throw new ServiceRouterException("Unable to load framework default router mapping from class path " + path, pmException);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see sf.jra.framework.servicelocator.ServiceRouter#getTargetLocation(java.lang.Object)
	 */
	public String getTargetLocation(Object routingCriteria)
			throws ServiceRouterException {
		// The criteria must be a String: null throws NullPointerException and other types throw
		// ClassCastException. Outer whitespace is ignored, so " A1 " looks up "A1".
		String propertyKey = ((String)routingCriteria).trim();
		String target = props.getProperty(propertyKey);
		// An unmapped key is always an error; null is never returned.
		if (target == null) {
			throw new ServiceRouterException("Invalid routing criteria : " + propertyKey);
		}
		return target;
	}

	/**
	 * @return Returns the props.
	 */
	protected Properties getProps() {
		return props;
	}
}
