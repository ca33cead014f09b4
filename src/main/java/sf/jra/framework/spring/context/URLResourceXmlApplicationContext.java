package sf.jra.framework.spring.context;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.AbstractXmlApplicationContext;
import org.springframework.core.io.Resource;

import sf.jra.framework.eventing.Log;
import sf.jra.framework.eventing.LogFactory;

/**
 * Extension of the Java Spring Framework's AbstractXmlApplicationContext that
 * allows the use of a URL as a resource for any Spring-sanctioned configuration
 * file.
 * <p>
 * In the normal situation, this class behaves exactly like the normal XML
 * application context.  There are instances where one may want to configure the
 * Spring Application Context via a third-party configuration file, e.g. such as
 * that used by CXF for its Web Service implementation.  In those cases, these
 * files are not JVM-local files: they are server-specific configurations brought
 * along in WAR's and located in an unspecified location.
 * <p>
 * It makes no sense to fork the Spring Framework by copying that configuration
 * to some local directory, especially when it may be updated outside of the
 * sources.  What is needed is a pointer to a resource - a valid URL object -
 * that will suffice to provide a pointer to the specific configuration file.
 * To this end, this class is used in lieu of the normal Spring Framework default
 * XmlWebApplicationContext to indicate that the specific resource, one that
 * should be configured as a ConfigLocation, should be taken as an externally
 * defined URL resource from a JNDI handle.
 * <p>
 * Example Use:
 * <pre>
 * ...
 * XmlWebApplicationContext xmlWebApplicationContext =
 *   new URLResourceXmlWebApplicationContext();
 *
 * xmlWebApplicationContext.setConfigLocation(
 *   "jndi://url/cxf-config-properties");
 *
 * parent.setAttribute(
 *   URLResourceXmlApplicationContext.APPLICATION_CONTEXT_ATTRIBUTE,
 *   xmlWebApplicationContext);
 * </pre>
 * where the named resource "url/cxf-config-properties" has been placed in the
 * JNDI name service as a valid URL item that points to the configuration file.
 * <p>
 * Obviously, any normal file name will work as normally, with Spring loading
 * it from classpath, any local location otherwise indicated to be local.
 *
 * @see org.springframework.context.support.AbstractXmlApplicationContext
 */
public class URLResourceXmlApplicationContext
    extends AbstractXmlApplicationContext {
  /**
   * Key attribute that when set in the ServletContext, is recognized by
   * Spring, and used to create an instance of this class.
   *
   */
  public static final String APPLICATION_CONTEXT_ATTRIBUTE =
    URLResourceXmlApplicationContext.class.getName();

  /**
   * Spring Framework logging standard.
   */
  private static final Log LOG = LogFactory.getLog(URLResourceXmlApplicationContext.class);

  /**
   * The configuration locations for this application context instance.
   */
  private String[] configLocations;

  /**
   * Analyze the string to transform it into the resource name String[]
   * expected by the parent class.
   * 
   * @param parent
   *         the parent context.
   * 
   * @param configLocation
   *          the whitespace-separated locations to use to instantiate the
   *          application context.
   */
  public URLResourceXmlApplicationContext(
      ApplicationContext parent, String configLocation) {
    // A null parent means the context has no parent.
    super(parent);

    // Runs of whitespace separate locations, so "  a.xml \n b.xml" becomes ["a.xml", "b.xml"].
    this.configLocations = configLocation.trim().split("\\s+");
  }

  /**
   * Pass-through constructor; does nothing.
   * 
   * @param parent
   *         the parent context.
   * 
   * @param configLocations
   *          the passed String[] to use to instantiate the application context.
   */
  public URLResourceXmlApplicationContext(
      ApplicationContext parent, String[] configLocations) {
    super(parent);

    // The array is kept as given, not copied, so later changes by the caller show up here.
    this.configLocations = configLocations;
  }

  /**
   * Analyze the string to transform it into the resource name String[]
   * expected by the parent class.
   * 
   * @param configLocation
   *          the whitespace-separated locations to use to instantiate the
   *          application context.
   */
  public URLResourceXmlApplicationContext(String configLocation) {
    this(null, configLocation);
  }

  /**
   * Pass-through constructor; does nothing.
   * 
   * @param configLocations
   *          the passed String[] to use to instantiate the application context.
   */
  public URLResourceXmlApplicationContext(String[] configLocations) {
    this(null, configLocations);
  }

  /**
   * @see org.springframework.context.support.AbstractApplicationContext#refresh()
   */
  public void refresh() throws BeansException, IllegalStateException {
    // The guard avoids building the message when info logging is off.
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer()
                   .append("refresh(): ").append(this.toString()).toString());
    }
    
    // The parent refresh loads the definitions from getConfigLocations. Each location is resolved
    // through getResource below, which is where JNDI names are handled.
    super.refresh();
  }
  
  /**
   * @see org.springframework.context.support.AbstractXmlApplicationContext#getConfigLocations()
   */
  protected String[] getConfigLocations() {
    // Returns the stored array itself.
    return configLocations;
  }

  /**
   * Resolve the name of the passed-in resource to a valid resource or
   * return the standard Spring-resolved value.
   *
   * @param resourceName
   *          the name of the resource to be reconciled.
   */
  public Resource getResource(final String resourceName) {
    // check to see if this resource is a URL resource
    Resource resource =
      URLResourceContextUtility.loadResourceIfURLResource(resourceName);

    // Null means the name had no JNDI prefix.
    if (resource == null) {
      // fall back on the Spring L&R mechanism.
      resource = super.getResource(resourceName);
    }

    return resource;
  }
  
  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    StringBuffer sb =
      new StringBuffer("URL Application Context with parent: ")
              .append(getParent())
              .append("; and the following locations: ");
    
    // This requires configLocations to be non-null, or toString throws NullPointerException.
    for (int i = 0; i < configLocations.length; i++) {
      sb.append(configLocations[i])
        .append("; ");
    }
    // The output ends with a trailing "; " after the last location.
    return new String(sb);
  }
}
