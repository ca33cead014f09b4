package sf.jra.framework.spring.context;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.core.io.Resource;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * Extension of the Java Spring Framework's XmlWebApplicationContext that allows
 * the use of a URL as a resource for any Spring-sanctioned configuration file.
 * <p>
 * In the normal situation, this class behaves exactly like the normal XML
 * application context.  There are instances where one may want to configure the
 * Spring Application Context via a third-party configuration file, e.g. such as
 * that used by CXF for its Web Service implementation.  In those cases, these
 * files are not JVM-local files: they are server-specific configurations
 * brought along in WAR's and located in an unspecified location.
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
 * xmlWebApplicationContext.setServletContext(parent);
 *
 * parent.setAttribute(
 *   URLResourceXmlWebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE,
 *   xmlWebApplicationContext);
 * </pre>
 * where the named resource "url/cxf-config-properties" has been placed in the 
 * JNDI name service as a valid URL item that points to the configuration file.
 * <p>
 * Obviously, any normal file name will work as normally, with Spring loading
 * it from classpath, any local location otherwise indicated to be local.
 *
 * @see org.springframework.web.context.support.XmlWebApplicationContext
 *
 */
public class URLResourceXmlWebApplicationContext 
  extends XmlWebApplicationContext {

  /**
   * Resolve the name of the passed-in resource to a valid resource or return the
   * standard Spring-resolved value.
   *
   * @param resourceName
   *          the name of the resource to be reconciled.
   */
  public Resource getResource(final String resourceName) {
    // check to see if this resource is a URL resource
    Resource resource = 
      URLResourceContextUtility.loadResourceIfURLResource(resourceName);

    // Null means the name had no JNDI prefix, so normal Spring resolution applies.
    if (resource == null) {
      // fall back on the Spring L&R mechanism.
      resource = super.getResource(resourceName);
    }

    return resource;
  }
  
  /**
   * Registers the "application" scope backed by the servlet context.
   *
   * @see org.springframework.web.context.support.XmlWebApplicationContext#postProcessBeanFactory(org.springframework.beans.factory.config.ConfigurableListableBeanFactory)
   */
  protected void postProcessBeanFactory(
      final ConfigurableListableBeanFactory beanFactory) {
    // Runs the standard web post-processing first, before the application scope is added.
    super.postProcessBeanFactory(beanFactory);
    
    // The instance is not kept here. Its constructor registers it with the factory, which holds
    // it, and creates the application-scoped beans at once. getServletContext must already be set,
    // because the scope locks on it.
    new WebApplicationScope(getServletContext(), beanFactory);
  }
}
