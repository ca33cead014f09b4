package sf.jra.framework.servicelocator;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBObject;
import javax.jms.Destination;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.mail.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.resource.cci.ConnectionFactory;
import javax.rmi.PortableRemoteObject;
import javax.sql.DataSource;
import javax.transaction.UserTransaction;

import sf.jra.framework.eventing.Log;
import sf.jra.framework.eventing.LogFactory;
import sf.jra.framework.servicelocator.internal.WebSphereDataSourceDecoratorFactory;
import sf.jra.util.lang.StringUtil;

/**
 * Looks up EJB homes, data sources, connection factories and other JNDI resources, routing the
 * lookups through configurable service routers.
 */
public class ServiceLocator implements ServiceLocatorIface {
  private static final Log LOGGER = LogFactory.getLog(ServiceLocator.class);

  /**
   * Properties read from this JNDI URL may name router classes under the three keys below. A
   * missing or blank key falls back to the framework default router.
   */
  public static final String DEFAULT_ROUTERS_URL = "java:comp/env/url/defaultRouters";
  public static final String DEFAULT_ROUTERS_PATH = "/sf/jra/framework/servicelocator/defaultRouters.properties";
  public static final String DEFAULT_EJB_ROUTER_KEY = "ejbRouter";
  public static final String DEFAULT_IMS_ROUTER_KEY = "imsRouter";
  public static final String DEFAULT_JDBC_ROUTER_KEY = "jdbcRouter";

  /**
   * Every reference name built here starts with this component-environment prefix. It resolves
   * only through references declared for the calling component.
   */
  private static final String LOCAL_REF_PREFIX = "java:comp/env/";
  private static final String EJB_PREFIX = "ejb/";
  private static final String EIS_PREFIX = "eis/";
  private static final String IMS_PREFIX = "ims/";
  private static final String JDBC_PREFIX = "jdbc/";
  private static final String CREATE_METHOD = "create";
  private static final String HOME = "Home";

  public static final String OPERATION_CENTER_ISC_MAPPING_FILE = "sf/jra/framework/servicelocator/OperationCenterISCMapping.properties";
  public static final String DATA_MAPPING_FILE = "sf/jra/framework/servicelocator/OperationCenterDataRouter.properties";
  private ServiceRouter defaultEJBRouter;
  private ServiceRouter defaultIMSRouter;
  private ServiceRouter defaultJDBCRouter;
  private Context initialContext;
  private Properties ocISCMapping;
  private Map reverseMap;
  private static volatile ServiceLocator locator;

  /**
   * The order is initial context, ISC mapping, then routers. A failure in any step aborts
   * construction, except reading the router configuration.
   */
  protected ServiceLocator() throws ServiceLocatorException {
    try {
      this.initialContext = new InitialContext();
    } catch (javax.naming.NamingException ne) {
      throw new ServiceLocatorException("Initial Context unavailable.", ne);
    }

    try {
      this.ocISCMapping = PropertiesManager.loadPropertiesUsingClassLoader(
        OPERATION_CENTER_ISC_MAPPING_FILE, getClass());
    } catch (PropertiesManagerException ex) {
      throw new ServiceLocatorException(ex);
    }

    this.reverseMap = new HashMap();

    // reverseMap maps each ISC to the set of standardized operation center codes mapped to it.
    // getRandomOperationCenterWithinSameISC draws from these sets.
    Set operationCenterCodes = this.ocISCMapping.keySet();
    for (Iterator iter = operationCenterCodes.iterator(); iter.hasNext();) {
      // group the operation centers by the isc they map to
      String oc = getStandardizedOperationCenterCode((String) iter.next());
      String isc = this.ocISCMapping.getProperty(oc);
      Set values = (Set) this.reverseMap.get(isc);
      if (values == null) {
        values = new HashSet();
        this.reverseMap.put(isc, values);
      }
      // The set keeps only the standardized form, so keys that standardize alike count once.
      values.add(oc);
    }

    String ejbRouterClassName = null;
    String imsRouterClassName = null;
    String jdbcRouterClassName = null;
    Properties defaultRouters = null;

    // Any exception here, not only a missing URL binding, is just logged. All three routers then
    // come from the defaults below.
    try {
      defaultRouters = PropertiesManager.loadPropertiesUsingURL(DEFAULT_ROUTERS_URL, this.initialContext);
      LOGGER.info("Found application router configuration file at URL - " + DEFAULT_ROUTERS_URL);
      ejbRouterClassName = defaultRouters.getProperty(DEFAULT_EJB_ROUTER_KEY);
      imsRouterClassName = defaultRouters.getProperty(DEFAULT_IMS_ROUTER_KEY);
      jdbcRouterClassName = defaultRouters.getProperty(DEFAULT_JDBC_ROUTER_KEY);
    } catch (Exception ex) {
      LOGGER.info("Unable to find properties file with application router information. "
        + "Using framework default routers.");
    }

    // A blank value counts as absent, and each router falls back on its own.
    if (StringUtil.isEmptyTrimmed(ejbRouterClassName)) {
      ejbRouterClassName = DefaultEJBServiceRouter.class.getName();
    }
    if (StringUtil.isEmptyTrimmed(imsRouterClassName)) {
      imsRouterClassName = DefaultIMSServiceRouter.class.getName();
    }
    if (StringUtil.isEmptyTrimmed(jdbcRouterClassName)) {
      jdbcRouterClassName = DefaultJDBCServiceRouter.class.getName();
    }

    // Router classes must be visible to this class's loader and have a public no-arg constructor.
    // Unlike a missing configuration, failing to instantiate one aborts construction.
    ClassLoader loader = ServiceLocator.class.getClassLoader();

    try {
      this.defaultEJBRouter = (ServiceRouter) loader.loadClass(ejbRouterClassName).newInstance();
      LOGGER.info("Using " + ejbRouterClassName + " as the default EJB Router.");
    } catch (Exception e) {
      throw new ServiceLocatorException(
        "Unable to instantiate EJB Router class " + ejbRouterClassName, e);
    }

    try {
      this.defaultIMSRouter = (ServiceRouter) loader.loadClass(imsRouterClassName).newInstance();
      LOGGER.info("Using " + imsRouterClassName + " as the default IMS Router");
    } catch (Exception e) {
      throw new ServiceLocatorException(
        "Unable to instantiate IMS Router class " + imsRouterClassName, e);
    }

    try {
      this.defaultJDBCRouter = (ServiceRouter) loader.loadClass(jdbcRouterClassName).newInstance();
      LOGGER.info("Using " + jdbcRouterClassName + " as the default JDBC Router");
    } catch (Exception e) {
      throw new ServiceLocatorException(
        "Unable to instantiate JDBC Router class " + jdbcRouterClassName, e);
    }
  }

  /**
   * Initialize the locator instance.
   * 
   * @exception ServiceLocatorException
   *              If an exception occurs during initialization.
   */
  private static synchronized void initialize() throws ServiceLocatorException {
    // Re-checked under the class lock so that only one instance is ever built.
    if (ServiceLocator.locator == null) {
      // initialize the service locator with its default implementation
      ServiceLocator.locator = new ServiceLocator();
    }
  }

  /**
   * @return The service locator instance.
   * @exception ServiceLocatorException
   *              If an exception occurs while creating the instance.
   */
  public static ServiceLocator getInstance() throws ServiceLocatorException {
    // Unlocked fast path. A failed constructor leaves locator null, so a later call tries again.
    if (ServiceLocator.locator == null) {
      ServiceLocator.initialize();
    }

    return ServiceLocator.locator;
  }

  /**
   * @see ServiceLocatorIface#getDefaultEJBRouter()
   */
  public ServiceRouter getDefaultEJBRouter() {
    return this.defaultEJBRouter;
  }

  /**
   * @see ServiceLocatorIface#setDefaultEJBRouter(ServiceRouter)
   */
  public void setDefaultEJBRouter(ServiceRouter router) {
    this.defaultEJBRouter = router;
  }

  /**
   * @see ServiceLocatorIface.getDefaultIMSRouter()
   */
  public ServiceRouter getDefaultIMSRouter() {
    return this.defaultIMSRouter;
  }

  /**
   * @see ServiceLocatorIface.setDefaultIMSRouter(ServiceRouter)
   */
  public void setDefaultIMSRouter(ServiceRouter router) {
    this.defaultIMSRouter = router;
  }

  /**
   * @see ServiceLocatorIface#getDefaultJDBCRouter()
   */
  public ServiceRouter getDefaultJDBCRouter() {
    return this.defaultJDBCRouter;
  }

  /**
   * @see ServiceLocatorIface.setDefaultJDBCRouter(ServiceRouter)
   */
  public void setDefaultJDBCRouter(ServiceRouter router) {
    this.defaultJDBCRouter = router;
  }

  /**
   * @see ServiceLocatorIface#getRemoteEJB(String, Class)
   */
  public EJBObject getRemoteEJB(String jndiName, Class beanType) throws ServiceLocatorException {

    // A caller-supplied JNDI name skips routing entirely.
    Class homeType = getEJBHomeType(beanType);
    EJBHome home = lookupRemoteHome(jndiName, homeType);
    return createEJB(home);
  }

  /**
   * @see ServiceLocatorIface#getRemoteEJB(Class)
   */
  public EJBObject getRemoteEJB(Class beanType) throws ServiceLocatorException {
    return getRemoteEJB(beanType, null);
  }

  /**
   * @see ServiceLocatorIface#getRemoteEJB(Class, Object)
   */
  public EJBObject getRemoteEJB(Class beanType, Object routingCriteria)
    throws ServiceLocatorException {
    return getRemoteEJB(beanType, routingCriteria, this.defaultEJBRouter);
  }

  /**
   * @see ServiceLocatorIface.getRemoteEJB(Class, Object, ServiceRouter)
   */
  public EJBObject getRemoteEJB(Class beanType, Object routingCriteria, ServiceRouter router)
    throws ServiceLocatorException {
    Class homeType = getEJBHomeType(beanType);
    EJBHome home = getRemoteEJBHome(homeType, routingCriteria, router);

    return createEJB(home);
  }

  /**
   * @see ServiceLocatorIface#getRemoteEJBHome(Class)
   */
  public EJBHome getRemoteEJBHome(Class homeType) throws ServiceLocatorException {
    return getRemoteEJBHome(homeType, null);
  }

  /**
   * @see ServiceLocatorIface#getRemoteEJBHome(Class, Object)
   */
  public EJBHome getRemoteEJBHome(Class homeType, Object routingCriteria)
    throws ServiceLocatorException {
    return getRemoteEJBHome(homeType, routingCriteria, this.defaultEJBRouter);
  }

  /**
   * @see ServiceLocatorIface.getRemoteEJBHome(Class, Object, ServiceRouter)
   */
  public EJBHome getRemoteEJBHome(Class homeType, Object routingCriteria, ServiceRouter router)
    throws ServiceLocatorException {
    EJBHome home = null;
    String location = null;

    // The router is consulted only when criteria are given, and a null router means the default
    // one. Without criteria the name has no location segment.
    if (routingCriteria != null) {
      ServiceRouter ejbRouter = (router == null ? this.defaultEJBRouter : router);
      try {
        location = ejbRouter.getTargetLocation(routingCriteria);
      } catch (ServiceRouterException ex) {
        throw new ServiceLocatorException(ex);
      }
    }

    // construct jndi name from home interface name and looked up target
    String jndiName = getEjbReferenceName(homeType, location);
    try {
      LOGGER.debug("Looking up EJBHome " + homeType + " using EJB reference " + jndiName + " ...");
      home = lookupRemoteHome(jndiName, homeType);
    } catch (ServiceLocatorException ex) {
      // Logged and rethrown unchanged, so callers still see the lookup failure.
      LOGGER.info("Could not lookup " + homeType + " using reference - " + jndiName);
      throw ex;
    }

    return home;
  }

  /**
   * @see ServiceLocatorIface#getEjbReferenceName(Class)
   */
  public String getEjbReferenceName(Class homeType) {
    return getEjbReferenceName(homeType, null);
  }

  /**
   * @see ServiceLocatorIface#getEjbReferenceName(Class, String)
   */
  public String getEjbReferenceName(Class homeType, String location) {
    // With location "east" the name starts "java:comp/env/ejb/east/". With a null location it
    // starts "java:comp/env/ejb/". The last '.'-separated token of the home class name follows.
    StringBuffer resourceReference = new StringBuffer();
    resourceReference.append(LOCAL_REF_PREFIX);
    resourceReference.append(EJB_PREFIX);
    if (location != null) {
      resourceReference.append(location);
      resourceReference.append("/");
    }

    resourceReference.append(StringUtil.lastToken(homeType.getName(), '.'));

    return resourceReference.toString();
  }

  /**
   * @see ServiceLocatorIface.getIMSConnectionFactory(Object)
   */
  public ConnectionFactory getIMSConnectionFactory(Object routingCriteria)
    throws ServiceLocatorException {
    return getIMSConnectionFactory(routingCriteria, this.defaultIMSRouter);
  }

  /**
   * @see ServiceLocatorIface.getIMSConnectionFactory(Object, ServiceRouter)
   */
  public ConnectionFactory getIMSConnectionFactory(Object routingCriteria, ServiceRouter router)
    throws ServiceLocatorException {

    String imsRegion = null;

    // The region forms the last name segment, so unlike EJB and JDBC lookups there is no unrouted
    // form.
    if (routingCriteria == null) {
      String msg = "Routing criteria is required for IMS Connection Factory lookup.";
      LOGGER.info(msg);
      throw new ServiceLocatorException(msg);
    } else {
      try {
        ServiceRouter imsRouter = (router == null ? this.defaultIMSRouter : router);
        imsRegion = imsRouter.getTargetLocation(routingCriteria);
      } catch (ServiceRouterException ex) {
        throw new ServiceLocatorException(ex);
      }
    }

    // A region "R1" gives "java:comp/env/eis/ims/R1".
    String referenceName = getIMSReferenceName(imsRegion);
    return lookupJCAConnectionFactory(referenceName);
  }

  /**
   * @see ServiceLocatorIface.getIMSReferenceName(String)
   */
  public String getIMSReferenceName(String target) {
    StringBuffer resourceReference = new StringBuffer();
    resourceReference.append(LOCAL_REF_PREFIX);
    resourceReference.append(EIS_PREFIX);
    resourceReference.append(IMS_PREFIX);
    resourceReference.append(target);

    return resourceReference.toString();
  }

  /**
   * @see ServiceLocatorIface.getJDBCDataSource(String)
   */
  public DataSource getJDBCDataSource(String name) throws ServiceLocatorException {
    return getJDBCDataSource(name, null);
  }

  /**
   * @see ServiceLocatorIface.getJDBCDataSource(String, Object)
   */
  public DataSource getJDBCDataSource(String name, Object routingCriteria)
    throws ServiceLocatorException {
    return getJDBCDataSource(name, routingCriteria, this.defaultJDBCRouter);
  }

  /**
   * @see ServiceLocatorIface.getJDBCDataSource(String, Object, ServiceRouter)
   */
  public DataSource getJDBCDataSource(String name, Object routingCriteria, ServiceRouter router)
    throws ServiceLocatorException {

    String target = null;

    if (routingCriteria != null) {
      try {
        ServiceRouter jdbcRouter = (router == null ? this.defaultJDBCRouter : router);
        target = jdbcRouter.getTargetLocation(routingCriteria);
      } catch (ServiceRouterException ex) {
        throw new ServiceLocatorException(ex);
      }
    }

    String referenceName = getJDBCReferenceName(name, target);
    // The data source is wrapped twice: once by the decorator in lookupDataSource, then by
    // DataSourceProxy.
    return new DataSourceProxy(lookupDataSource(referenceName));
  }

  /**
   * @see ServiceLocatorIface.getJDBCReferenceName(String, String)
   */
  public String getJDBCReferenceName(String name, String target) {
    // The target is appended with no separator. Name "orders" and target "East" give
    // "java:comp/env/jdbc/ordersEast", and a null target gives "java:comp/env/jdbc/orders".
    StringBuffer resourceReference = new StringBuffer();
    resourceReference.append(LOCAL_REF_PREFIX);
    resourceReference.append(JDBC_PREFIX);
    resourceReference.append(name);
    if (target != null) {
      resourceReference.append(target);
    }

    return resourceReference.toString();
  }

  /**
   * @see ServiceLocatorIface#lookupDataSource(String)
   */
  public DataSource lookupDataSource(String name) throws ServiceLocatorException {
    WebSphereDataSourceDecoratorFactory factory =
      WebSphereDataSourceDecoratorFactory.getDefault();
          
    // Naming failures arrive wrapped in ServiceLocatorException. A bound object that is not a
    // DataSource raises ClassCastException here instead.
    DataSource ds = (DataSource) lookupObject(name);
    return factory.createDecorator(ds);
  }

  /**
   * @see ServiceLocatorIface#lookupJCAConnectionFactory(String)
   */
  public ConnectionFactory lookupJCAConnectionFactory(String name) throws ServiceLocatorException {
    return new ConnectionFactoryProxy((ConnectionFactory) lookupObject(name), name);
  }

  /**
   * @see ServiceLocatorIface#lookupURL(String)
   */
  public URL lookupURL(String name) throws ServiceLocatorException {
    return (URL) lookupObject(name);
  }

  /**
   * @see ServiceLocatorIface#lookupLocalHome(String)
   */
  public EJBLocalHome lookupLocalHome(String name) throws ServiceLocatorException {
    return (EJBLocalHome) lookupObject(name);
  }

  /**
   * @see ServiceLocatorIface#lookupRemoteHome(String, Class)
   */
  public EJBHome lookupRemoteHome(String name, Class type) throws ServiceLocatorException {
    // A remote home must be narrowed to its interface rather than cast directly. An object that
    // cannot be narrowed to the given type raises ClassCastException.
    return (EJBHome) PortableRemoteObject.narrow(lookupObject(name), type);
  }

  /**
   * @see ServiceLocatorIface.lookupQueueConnectionFactory(String)
   */
  public QueueConnectionFactory lookupQueueConnectionFactory(String name)
    throws ServiceLocatorException {
    return (QueueConnectionFactory) lookupObject(name);
  }

  /**
   * @see ServiceLocatorIface.getMailSession(String)
   */
  public Session getMailSession(String name) throws ServiceLocatorException {
    return (Session) lookupObject(name);
  }

  /**
   * @see ServiceLocatorIface.lookupObject(String)
   */
  public Object lookupObject(String name) throws ServiceLocatorException {
    try {
      // Every lookup shares the one context created in the constructor. Only NamingException is
      // wrapped here, and cast failures in callers propagate as they are.
      return this.initialContext.lookup(name);
    } catch (NamingException ne) {
      throw new ServiceLocatorException("Unable to lookup Object: " + name, ne);
    }
  }

  /**
   * @see ServiceLocatorIface.lookupQueue(String)
   */
  public Queue lookupQueue(String name) throws ServiceLocatorException {
    return (Queue) lookupObject(name);
  }

  /**
   * @see ServiceLocatorIface.lookupTopicConnectionFactory(String)
   */
  public TopicConnectionFactory lookupTopicConnectionFactory(String name)
    throws ServiceLocatorException {
    return (TopicConnectionFactory) lookupObject(name);
  }

  /**
   * Looks up a JMS connection factory by its JNDI name.
   */
  public javax.jms.ConnectionFactory getJmsConnectionFactory(String jmsConnectionFactoryJndiName) throws ServiceLocatorException {
    return (javax.jms.ConnectionFactory) lookupObject(jmsConnectionFactoryJndiName);
  }

  /**
   * Looks up a JMS destination by its JNDI name.
   */
  public Destination getJmsDestination(String jmsDestinationJndiName) throws ServiceLocatorException {
    return (Destination) lookupObject(jmsDestinationJndiName);
  }
  
  /**
   * @see ServiceLocatorIface.lookupTopic(String)
   */
  public Topic lookupTopic(String name) throws ServiceLocatorException {
    return (Topic) lookupObject(name);
  }

  /**
   * @see ServiceLocatorIface.lookupUserTransaction()
   */
  public UserTransaction lookupUserTransaction() throws ServiceLocatorException {
    // Standard container name, which lies outside java:comp/env.
    String name = "java:comp/UserTransaction";
    return (UserTransaction) lookupObject(name);
  }

  /**
   * @see ServiceLocatorIface.lookupString(String)
   */
  public String lookupString(String name) throws ServiceLocatorException {
    return (String) lookupObject(name);
  }

  /**
   * @see ServiceLocatorIface.lookupInteger(String)
   */
  public Integer lookupInteger(String name) throws ServiceLocatorException {
    return (Integer) lookupObject(name);
  }

  /**
   * @see ServiceLocatorIface.lookupBoolean(String)
   */
  public Boolean lookupBoolean(String name) throws ServiceLocatorException {
    return (Boolean) lookupObject(name);
  }

  /**
   * Returns the String encoded name of an operation center that shares the same ISC as passed in the
   * param. Depending on how the framework service property files are setup such as
   * <code>OPERATION_CENTER_ISC_MAPPING_FILE</code>, it is possible to return back the
   * same String operation center code that was passed in.
   * 
   * @param operationCenterCode
   *          an operation center code.
   * @return A String encoded operation center code that share the same ISC as the passed in
   *         operation center code.
   * @throws ServiceLocatorException
   *           if the operation center code is null, empty or not in the ISC mapping.
   */
  public String getRandomOperationCenterWithinSameISC(String operationCenterCode)
    throws ServiceLocatorException {

    if (operationCenterCode == null || operationCenterCode.trim().length() == 0) {
      throw new ServiceLocatorException("A null or empty operation center code passed.");
    }

    // "A" becomes "0A", so it is looked up under "0A" just as the mapping keys were grouped.
    String standardizedOperationCenterCode = getStandardizedOperationCenterCode(operationCenterCode);

    String isc = this.ocISCMapping.getProperty(standardizedOperationCenterCode);
    Set allOperationCentersForISC = (Set) this.reverseMap.get(isc);
    if (allOperationCentersForISC == null) {
      throw new ServiceLocatorException("Unknown operation center code passed: " + operationCenterCode);
    }
    List operationCenters = new ArrayList(allOperationCentersForISC);
    // keep the passed in code when it is the only one for its isc
    if (operationCenters.size() > 1) {
      // remove(Object) drops the caller's own code only if it is in the set.
      operationCenters.remove(standardizedOperationCenterCode);
    }

    // nextInt(size) returns 0 to size-1, so each remaining code is equally likely. With {0A, 0B,
    // 7F} and input "A", the result is 0B or 7F.
    Random random = new Random();
    return (String) operationCenters.get(random.nextInt(operationCenters.size()));
  }

  /**
   * @param operationCenterCode
   *          The operation center code to be standardized.
   * @return The standardized operation center code. If the operation center code passed is
   *         just a single character, 0 will be prepended. For eg: A will be 0A. If the operation
   *         center code passed is in the format X$ where X is a single character, 7 will be
   *         prepended to X and the $ dropped. For eg: F$ will become 7F.
   */
  public String getStandardizedOperationCenterCode(String operationCenterCode) {

    // Codes of two or more characters without a trailing "$" are returned unchanged, and null
    // stays null.
    String standardizedOperationCenterCode = operationCenterCode;

    if (operationCenterCode != null) {
      if (operationCenterCode.trim().length() == 1) {
        standardizedOperationCenterCode = new StringBuffer().append("0").append(
          operationCenterCode).toString();
      }
      // This runs after the length check and overrides it, so "$" alone becomes "7$". Only the
      // first character is kept, so "AB$" becomes "7A".
      if (operationCenterCode.endsWith("$")) {
        standardizedOperationCenterCode = new StringBuffer().append("7").append(
          operationCenterCode.substring(0, 1)).toString();
      }
    }
    return standardizedOperationCenterCode;
  }

  /**
   * Attempts to load the home class for the EJB bean type by appending "Home" to the bean type
   * name.
   * 
   * @param beanType
   *          The class representing an EJB type.
   * @return The home type associated with the EJB class.
   */
  private Class getEJBHomeType(Class beanType) throws ServiceLocatorException {
    Class homeType = null;

    try {
      // The bean's own class loader loads the home, and the name is the bean name plus "Home". For
      // example, com.x.Account gives com.x.AccountHome.
      homeType =
        beanType.getClassLoader().loadClass(new StringBuffer().append(beanType.getName()).append(
          HOME).toString());
    } catch (ClassNotFoundException e) {
      String msg =
        new StringBuffer().append("Unable to load EJB home class for bean ").append(
          beanType.getName()).toString();
      LOGGER.info(msg);
      throw new ServiceLocatorException(msg, e);
    }
    return homeType;
  }

  /**
   * Invoke the standard create method on the EJBHome.
   * 
   * @param home
   *          The EJBHome for the bean type.
   * @return An EJBObject implementation of the bean.
   */
  private EJBObject createEJB(EJBHome home) throws ServiceLocatorException {
    try {
      Class[] argTypes = new Class[0];
      // getMethod finds only public methods and searches the runtime class of the home. Any
      // failure is wrapped, including an exception thrown by create itself.
      Method createMethod = home.getClass().getMethod(CREATE_METHOD, argTypes);
      // An empty array means create is called with no arguments.
      Object[] args = new Object[0];
      return (EJBObject) createMethod.invoke(home, args);
    } catch (Exception e) {
      throw new ServiceLocatorException(
        new StringBuffer().append("Create failed on ").append(home.getClass().getName()).toString(),
        e);
    }
  }
}
