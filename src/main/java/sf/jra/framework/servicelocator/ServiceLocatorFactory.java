package sf.jra.framework.servicelocator;

import sf.jra.framework.eventing.Log;
import sf.jra.framework.eventing.LogFactory;

/**
 * Factory that creates Service locator instance. By default, it returns default ServiceLocator
 * provided by framework. But user can provide his own implementation of ServiceLocatorIface by
 * setting it through call to method setImplementationClass. <br>
 * If user is providing his own implementation, then he needs to make call to method
 * setImplementationClass before making calls to any of the lookup methods provided by
 * ServiceLocatorIface. Failure to do that will result in factory assuming the user is happy with
 * default implementation provided by the framework.
 */
public final class ServiceLocatorFactory {
  private static final Log LOGGER = LogFactory.getLog(ServiceLocatorFactory.class);

  private static Class implementationClass;
  private static ServiceLocatorIface locator;

  /**
   * Prevents instantiation.
   */
  private ServiceLocatorFactory() {
  }

  /**
   * @return Returns the implementationClass.
   */
  public static Class getImplementationClass() {
    return implementationClass;
  }

  /**
   * Sets the implementation class to the one supplied by the user. Cannot be changed once
   * initialization has taken place.
   * @param implementationClass The implementationClass to set.
   */
  public static void setImplementationClass(Class implementationClass) {
    // Once a locator exists the call is silently ignored. After clearLocator it takes effect
    // again.
    if (locator == null) {
      ServiceLocatorFactory.implementationClass = implementationClass;
    }
  }

  /**
   * @return The instantiated implementation
   * @exception ServiceLocatorException If an exception occurs while accessing the factory.
   */
  public static synchronized ServiceLocatorIface getInstance() throws ServiceLocatorException {
    // Under the class lock, as is clearLocator, so a locator cleared meanwhile is never returned.
    if (locator == null) {
      initializeServiceLocator();
    }
    return locator;
  }

  /**
   * Initialize the factory instance.
   * @exception ServiceLocatorException If an exception occurs during initialization.
   */
  private static synchronized void initializeServiceLocator() throws ServiceLocatorException {
    if (locator == null) {
      // if no implementation given by user, use framework default.
      if (implementationClass == null) {
        // The default path shares ServiceLocator's own singleton. Recording the class makes
        // getImplementationClass report it.
        locator = ServiceLocator.getInstance();
        implementationClass = ServiceLocator.class;
      } else { // user given implementation
        try {
          // A custom class needs a public no-arg constructor and must implement
          // ServiceLocatorIface. Otherwise the failure is wrapped below.
          locator = (ServiceLocatorIface) implementationClass.newInstance();
        } catch (Exception ex) {
          ex.printStackTrace();
          String msg = "Unable to instantiate custom service locator implementation class - "
            + implementationClass.getName();
          LOGGER.info(msg);
          throw new ServiceLocatorException(msg, ex);
        }
      }
    }
  }

  /**
   * Clears the current ServiceLocatorIface and implementation class so that the next call to
   * getInstance initializes afresh.
   */
  public static synchronized void clearLocator() {
    // ServiceLocator's own singleton is not reset, so the default path hands back the same
    // instance again.
    locator = null;
    implementationClass = null;
  }
}
