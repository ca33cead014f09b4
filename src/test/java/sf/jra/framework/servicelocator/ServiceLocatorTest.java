/*
 * Binds a WebSphere-wrapped H2 data source, remote and local Account EJB homes and a JCA
 * connection factory proxy in Spring's in-memory JNDI, then exercises ServiceLocatorFactory and
 * the locator it returns. One test adds JMS, mail, URL, transaction and plain-value bindings to
 * the same builder. The factory caches a locator built from a configurable implementation class,
 * and clear() drops that cache after each test. The tests check which wrapper each lookup returns,
 * that the EJB homes work end to end, and how failed lookups are reported.
 */
package sf.jra.framework.servicelocator;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.mail.Session;
import javax.naming.Reference;
import javax.resource.cci.ConnectionFactory;
import javax.sql.DataSource;
import javax.transaction.UserTransaction;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

import com.ibm.ws.rsadapter.jdbc.WSJdbcDataSource;

import host.EJBContainer;
import sf.jra.framework.servicelocator.internal.WebSphereDataSourceDecorator;
import sf.jra.framework.servicelocator.internal.WebSphereDataSourceDecoratorFactory;

/**
 * Lookups through ServiceLocatorFactory on the in-memory JNDI.
 */
public class ServiceLocatorTest {
  public interface Account extends EJBObject {
    String owner() throws RemoteException;
  }
  public interface AccountHome extends EJBHome {
    Account create() throws CreateException, RemoteException;
  }
  public interface AccountLocal extends EJBLocalObject {
    String owner();
  }
  public interface AccountLocalHome extends EJBLocalHome {
    AccountLocal create() throws CreateException;
  }
  /**
   * One bean class backs both the remote and the local home built by EJBContainer; owner() returns
   * "ann", the value every EJB assertion checks.
   */
  public static class AccountBean implements SessionBean {
    public void ejbCreate() {}
    public String owner() { return "ann"; }
    public void setSessionContext(SessionContext context) {}
    public void ejbRemove() {}
    public void ejbActivate() {}
    public void ejbPassivate() {}
  }
  public static class CustomLocator extends ServiceLocator {
    public CustomLocator() throws ServiceLocatorException {}
  }

  /**
   * Kept static so otherResources can add bindings to the builder activated in bind().
   */
  static SimpleNamingContextBuilder jndi;
  static JdbcDataSource h2 = new JdbcDataSource();
  /**
   * The proxy's getReference returns this object as-is, so connectionFactoryIsProxied can show
   * that the locator's wrapper delegates to the bound factory.
   */
  static Reference reference = new Reference("cf");

  @BeforeClass
  public static void bind() throws Exception {
    jndi = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
    h2.setURL("jdbc:h2:mem:locator");
    h2.setUser("sa");
    // Wrapping H2 in WSJdbcDataSource makes the bound object the WebSphere data source type, which
    // the locator decorates.
    jndi.bind("java:comp/env/jdbc/orders", new WSJdbcDataSource(h2));
    // The name ends in the home's binary name ServiceLocatorTest$AccountHome;
    // getRemoteEJB(Account.class) later finds this binding.
    jndi.bind("java:comp/env/ejb/ServiceLocatorTest$AccountHome",
      EJBContainer.createRemoteHome(AccountHome.class, AccountBean.class));
    jndi.bind("java:comp/env/ejb/AccountLocalHome",
      EJBContainer.createLocalHome(AccountLocalHome.class, AccountBean.class));
    jndi.bind("java:comp/env/eis/cf", connectionFactory(reference));
  }

  static ConnectionFactory connectionFactory(final Reference ref) {
    // The proxy answers getReference with ref and returns null for every other method, toString
    // included, so any text that toString shows later comes from the locator's wrapper.
    return (ConnectionFactory) Proxy.newProxyInstance(ConnectionFactory.class.getClassLoader(),
      new Class[] {ConnectionFactory.class},
      (proxy, method, args) -> method.getName().equals("getReference") ? ref : null);
  }

  @After
  public void clear() {
    ServiceLocatorFactory.clearLocator();
  }

  @Test
  public void factoryGivesDefaultOrCustomLocator() throws Exception {
    ServiceLocatorIface locator = ServiceLocatorFactory.getInstance();
    assertSame(ServiceLocator.getInstance(), locator);
    assertSame(ServiceLocator.class, ServiceLocatorFactory.getImplementationClass());

    // The cached locator is cleared first so that getInstance builds a new one from the class set
    // next.
    ServiceLocatorFactory.clearLocator();
    ServiceLocatorFactory.setImplementationClass(CustomLocator.class);
    assertTrue(ServiceLocatorFactory.getInstance() instanceof CustomLocator);

    ServiceLocatorFactory.clearLocator();
    // An interface cannot be instantiated, so getInstance is expected to fail with a message that
    // names the class.
    ServiceLocatorFactory.setImplementationClass(ServiceLocatorIface.class);
    try {
      ServiceLocatorFactory.getInstance();
      fail();
    } catch (ServiceLocatorException expected) {
      assertTrue(expected.getMessage().contains(ServiceLocatorIface.class.getName()));
    }
  }

  @Test
  public void dataSourceIsDecoratedAndListsProperties() throws Exception {
    DataSource ds = ServiceLocatorFactory.getInstance().getJDBCDataSource("orders");
    assertTrue(ds instanceof DataSourceProxy);
    // Reads the private target field by reflection to reach the decorator wrapped inside the
    // DataSourceProxy.
    Field target = DataSourceProxy.class.getDeclaredField("target");
    target.setAccessible(true);
    Object decorator = target.get(ds);
    assertTrue(decorator instanceof WebSphereDataSourceDecorator);
    // The decorator's toString lists getter results as tab-indented name=value lines, for example
    // "\tgetUser=sa\n".
    assertTrue(decorator.toString(), decorator.toString().contains("\tgetUser=sa\n"));
    try (Connection c = ds.getConnection()) {
      // A real query through the decorated chain shows that connections reach H2; 6 * 7 comes back
      // as 42.
      ResultSet rs = c.createStatement().executeQuery("SELECT 6 * 7");
      rs.next();
      assertEquals(42, rs.getInt(1));
    }

    WebSphereDataSourceDecoratorFactory factory = WebSphereDataSourceDecoratorFactory.getDefault();
    DataSource bound = (DataSource) ServiceLocator.getInstance().lookupObject("java:comp/env/jdbc/orders");
    // With the separator "; " the string form joins three properties, URL, User and LoginTimeout,
    // without the "get"; the map form below keeps getter names as keys, such as "getURL".
    assertEquals("URL=jdbc:h2:mem:locator; User=sa; LoginTimeout=0",
      factory.createPropertiesString(bound, false, "; "));
    Map properties = factory.createProperties(bound, false);
    assertEquals(3, properties.size());
    assertEquals("jdbc:h2:mem:locator", properties.get("getURL"));
    // A plain H2 data source is not the WebSphere type, so no decorator is made and null comes
    // back.
    assertNull(factory.createDecorator(h2));
  }

  @Test
  public void connectionFactoryIsProxied() throws Exception {
    ConnectionFactory cf = ServiceLocatorFactory.getInstance().lookupJCAConnectionFactory("java:comp/env/eis/cf");
    assertTrue(cf instanceof ConnectionFactoryProxy);
    // toString reports the JNDI name used for the lookup; the bound proxy's own toString would
    // return null.
    assertEquals("Jndi Name=java:comp/env/eis/cf", cf.toString());
    assertSame(reference, cf.getReference());
  }

  @Test
  public void ejbHomesAndRemoteCreate() throws Exception {
    ServiceLocatorIface locator = ServiceLocatorFactory.getInstance();
    AccountHome home = (AccountHome) locator.lookupRemoteHome(
      "java:comp/env/ejb/ServiceLocatorTest$AccountHome", AccountHome.class);
    assertEquals("ann", home.create().owner());
    AccountLocalHome localHome = (AccountLocalHome) locator.lookupLocalHome("java:comp/env/ejb/AccountLocalHome");
    assertEquals("ann", localHome.create().owner());
    // getRemoteEJB is expected to find the home bound under the interface's binary name plus
    // "Home" and return a created bean.
    assertEquals("ann", ((Account) locator.getRemoteEJB(Account.class)).owner());
    try {
      // For the bean class the lookup is expected to fail, with ClassNotFoundException as the
      // cause.
      locator.getRemoteEJB(AccountBean.class);
      fail();
    } catch (ServiceLocatorException expected) {
      assertTrue(expected.getCause() instanceof ClassNotFoundException);
    }
  }

  @Test
  public void otherResources() throws Exception {
    ActiveMQConnectionFactory jmsFactory = new ActiveMQConnectionFactory("vm://localhost?broker.persistent=false");
    ActiveMQQueue queue = new ActiveMQQueue("q");
    ActiveMQTopic topic = new ActiveMQTopic("t");
    Session mail = Session.getInstance(new Properties());
    URL url = new URL("http://localhost/config");
    UserTransaction tx = (UserTransaction) Proxy.newProxyInstance(UserTransaction.class.getClassLoader(),
      new Class[] {UserTransaction.class}, (proxy, method, args) -> null);
    jndi.bind("java:comp/env/jms/cf", jmsFactory);
    jndi.bind("java:comp/env/jms/q", queue);
    jndi.bind("java:comp/env/jms/t", topic);
    jndi.bind("java:comp/env/mail/session", mail);
    jndi.bind("java:comp/env/url/config", url);
    jndi.bind("java:comp/UserTransaction", tx);
    jndi.bind("java:comp/env/s", "text");
    jndi.bind("java:comp/env/i", Integer.valueOf(7));
    jndi.bind("java:comp/env/b", Boolean.TRUE);

    ServiceLocatorIface locator = ServiceLocatorFactory.getInstance();
    // One ActiveMQ factory serves both queue and topic lookups, and assertSame shows these lookups
    // return the bound objects unwrapped, unlike data sources and JCA factories.
    assertSame(jmsFactory, locator.lookupQueueConnectionFactory("java:comp/env/jms/cf"));
    assertSame(jmsFactory, locator.lookupTopicConnectionFactory("java:comp/env/jms/cf"));
    assertSame(queue, locator.lookupQueue("java:comp/env/jms/q"));
    assertSame(topic, locator.lookupTopic("java:comp/env/jms/t"));
    assertSame(jmsFactory, ServiceLocator.getInstance().getJmsConnectionFactory("java:comp/env/jms/cf"));
    assertSame(queue, ServiceLocator.getInstance().getJmsDestination("java:comp/env/jms/q"));
    assertSame(mail, locator.getMailSession("java:comp/env/mail/session"));
    assertSame(url, locator.lookupURL("java:comp/env/url/config"));
    // lookupUserTransaction takes no name; it is expected to return the object bound at
    // java:comp/UserTransaction.
    assertSame(tx, locator.lookupUserTransaction());
    assertEquals("text", locator.lookupString("java:comp/env/s"));
    assertEquals(Integer.valueOf(7), locator.lookupInteger("java:comp/env/i"));
    assertEquals(Boolean.TRUE, locator.lookupBoolean("java:comp/env/b"));
    try {
      // A name with no binding is expected to fail with a ServiceLocatorException whose message
      // includes the name.
      locator.lookupObject("java:comp/env/missing");
      fail();
    } catch (ServiceLocatorException expected) {
      assertTrue(expected.getMessage().contains("java:comp/env/missing"));
    }
  }
}
