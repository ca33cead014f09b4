/*
 * JDBC routing with JNDI URL overrides first, falling back to the same class-path data-router
 * mapping.
 */
package sf.jra.framework.servicelocator;

public class DefaultJDBCServiceRouter extends DefaultServiceRouter {

	public DefaultJDBCServiceRouter() throws ServiceRouterException {
		super(JDBC_ROUTER_PROPERTIES_URL,
			  "sf/jra/framework/servicelocator/OperationCenterDataRouter.properties");
	}

}
