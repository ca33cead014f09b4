/*
 * Checks routed lookups, where a router turns a routing code such as "0A" into a target location
 * that becomes part of the JNDI name. EJB homes sit under java:comp/env/ejb/<location>/, IMS
 * connection factories at java:comp/env/eis/ims/<location>, and data sources at
 * jdbc/<name><location>. The tests cover the default routers, a router built while an override
 * properties URL is bound, routers named at DEFAULT_ROUTERS_URL, and a random choice of operation
 * center within the same ISC. bind() sets up the bindings and the locator once, and all tests
 * share them.
 */
package sf.jra.framework.servicelocator;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

import com.ibm.ws.rsadapter.jdbc.WSJdbcDataSource;

import host.EJBContainer;
import sf.jra.framework.servicelocator.ServiceLocatorTest.AccountBean;
import sf.jra.framework.servicelocator.ServiceLocatorTest.AccountHome;

/**
 * Routed lookups with the default routers, overrides and the routers named in JNDI.
 */
public class ServiceRoutingTest {
  static SimpleNamingContextBuilder jndi;
  static ServiceLocatorIface locator;

  @BeforeClass
  public static void bind() throws Exception {
    jndi = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
    // Only location ISC1 has the remote Account home, so EJB codes routed elsewhere fail.
    jndi.bind("java:comp/env/ejb/ISC1/ServiceLocatorTest$AccountHome",
      EJBContainer.createRemoteHome(AccountHome.class, AccountBean.class));
    jndi.bind("java:comp/env/eis/ims/REGION1", ServiceLocatorTest.connectionFactory(null));
    JdbcDataSource h2 = new JdbcDataSource();
    h2.setURL("jdbc:h2:mem:routing");
    jndi.bind("java:comp/env/jdbc/ordersREGION2", new WSJdbcDataSource(h2));
    locator = ServiceLocatorFactory.getInstance();
  }

  @Test
  public void defaultRoutersBuildNamesFromClassPathMappings() throws Exception {
    AccountHome home = (AccountHome) locator.getRemoteEJBHome(AccountHome.class, "0A");
    assertEquals("ann", home.create().owner());
    // The spaces around " 0B " are expected to be trimmed before the code is routed to REGION1.
    assertEquals("Jndi Name=java:comp/env/eis/ims/REGION1", locator.getIMSConnectionFactory(" 0B ").toString());
    // "7F" routes to REGION2, and the location is appended to "orders", giving the only bound data
    // source.
    locator.getJDBCDataSource("orders", "7F").getConnection().close();
    try {
      // An unknown code is expected to surface as a ServiceLocatorException whose cause is the
      // router's ServiceRouterException.
      locator.getJDBCDataSource("orders", "ZZ");
      fail();
    } catch (ServiceLocatorException expected) {
      assertTrue(expected.getCause() instanceof ServiceRouterException);
    }
    try {
      locator.getIMSConnectionFactory(null);
      fail();
    } catch (ServiceLocatorException expected) {
    }
  }

  @Test
  public void jndiOverrideComesFirstAndARouterMayBeGivenInTheCall() throws Exception {
    // The override URL is bound only while the router is constructed and is unbound in finally, so
    // it is read at construction. The next lines show this: the override router maps 0C to ISC1,
    // while a router built afterwards maps it to ISC2.
    jndi.bind(DefaultServiceRouter.EJB_ROUTER_PROPERTIES_URL, getClass().getResource("/servicelocator/ejbRouter.properties"));
    ServiceRouter router;
    try {
      router = new DefaultEJBServiceRouter();
    } finally {
      new InitialContext().unbind(DefaultServiceRouter.EJB_ROUTER_PROPERTIES_URL);
    }
    assertEquals("ISC1", router.getTargetLocation("0C"));
    assertEquals("ISC2", new DefaultEJBServiceRouter().getTargetLocation("0C"));
    // A router passed in the call replaces the default one; the default routes 0C to ISC2, which
    // has no binding, so the plain call fails.
    assertNotNull(locator.getRemoteEJBHome(AccountHome.class, "0C", router));
    try {
      locator.getRemoteEJBHome(AccountHome.class, "0C");
      fail();
    } catch (ServiceLocatorException expected) {
    }
  }

  @Test
  public void routersNamedAtDefaultRoutersURL() throws Exception {
    // The same bind, construct and unbind order: the router classes listed at DEFAULT_ROUTERS_URL
    // are read when the ServiceLocator is constructed.
    jndi.bind(ServiceLocator.DEFAULT_ROUTERS_URL, getClass().getResource("/servicelocator/defaultRouters.properties"));
    ServiceLocator custom;
    try {
      custom = new ServiceLocator();
    } finally {
      new InitialContext().unbind(ServiceLocator.DEFAULT_ROUTERS_URL);
    }
    // The properties name the IMS router class as the EJB default, so EJB code 0A routes to
    // REGION1, as the name asserted below shows.
    assertEquals(DefaultIMSServiceRouter.class, custom.getDefaultEJBRouter().getClass());
    assertEquals(DefaultIMSServiceRouter.class, custom.getDefaultIMSRouter().getClass());
    assertEquals(DefaultJDBCServiceRouter.class, custom.getDefaultJDBCRouter().getClass());
    assertEquals("java:comp/env/ejb/REGION1/ServiceLocatorTest$AccountHome",
      custom.getEjbReferenceName(AccountHome.class, custom.getDefaultEJBRouter().getTargetLocation("0A")));
  }

  @Test
  public void randomOperationCenterWithinSameISC() throws Exception {
    // The sets collect distinct results over 60 calls; because the choice is random, the expected
    // sets rely on every candidate turning up within those calls.
    Set fromA = new HashSet();
    Set fromF = new HashSet();
    for (int i = 0; i < 60; i++) {
      fromA.add(locator.getRandomOperationCenterWithinSameISC("A"));
      fromF.add(locator.getRandomOperationCenterWithinSameISC("F$"));
      assertEquals("0C", locator.getRandomOperationCenterWithinSameISC("C"));
    }
    // The expected sets are the operation centers that the mappings place in the same ISC as the
    // given code; for "C" only "0C" is ever returned.
    assertEquals(new HashSet(java.util.Arrays.asList("0B", "7F")), fromA);
    assertEquals(new HashSet(java.util.Arrays.asList("0A", "0B")), fromF);
    try {
      // A code with no mapping is expected to fail.
      locator.getRandomOperationCenterWithinSameISC("ZZ");
      fail();
    } catch (ServiceLocatorException expected) {
    }
  }
}
