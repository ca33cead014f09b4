/*
 * IMS routing with JNDI URL overrides first, falling back to the class-path data-router mapping.
 */
package sf.jra.framework.servicelocator;

public class DefaultIMSServiceRouter extends DefaultServiceRouter {

	public DefaultIMSServiceRouter() throws ServiceRouterException {
		super(IMS_ROUTER_PROPERTIES_URL,
			  "sf/jra/framework/servicelocator/OperationCenterDataRouter.properties");
	}

}
