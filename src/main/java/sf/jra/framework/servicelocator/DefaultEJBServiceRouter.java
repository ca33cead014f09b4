/*
 * Routes with EJB overrides found through a JNDI URL, else a class-path mapping.
 */
package sf.jra.framework.servicelocator;

public class DefaultEJBServiceRouter extends DefaultServiceRouter {

	public DefaultEJBServiceRouter() throws ServiceRouterException {
		super(EJB_ROUTER_PROPERTIES_URL,
			  "sf/jra/framework/servicelocator/OperationCenterISCMapping.properties");
	}

}
