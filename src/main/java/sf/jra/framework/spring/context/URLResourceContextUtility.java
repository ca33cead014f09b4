package sf.jra.framework.spring.context;

import java.net.URL;

import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;

import sf.jra.framework.servicelocator.ServiceLocator;
import sf.jra.framework.servicelocator.ServiceLocatorException;

/**
 * Loads Spring resources from URLs stored in a JNDI naming service.
 */
public class URLResourceContextUtility {

  /**
   * String used to declare that the file name is a URL resource, which will
   * be used to retrieve a resource from the JNDI name context, it being a URL
   * object stored in a JNDI naming service.
   *
   */
  private static final String URL_RESOURCE_NAME_PREFIX = "jndi://";

  /**
   * Determines whether or not the resource name points to a JNDI accessible
   * URL or not, then loads it using the URL if it is indeed a valid name.
   * 
   * @param resourceName
   *          the URL String.
   *
   * @return a valid URL Resource or null if the resourceName was a simple
   *         file name.
   */
  static Resource loadResourceIfURLResource(final String resourceName) {
    Resource resource = null;

    if (resourceName.indexOf(URL_RESOURCE_NAME_PREFIX) != -1) {
      try {
        String urlName =
          resourceName.substring(URL_RESOURCE_NAME_PREFIX.length());
        // The bound object must be a URL, or the cast throws ClassCastException.
        URL url = (URL) ServiceLocator.getInstance().lookupObject(urlName);
        resource = new UrlResource(url);
      } catch (ServiceLocatorException ex) {
        throw new SFSpringConfigurationException("JNDI problem configuring Spring.", ex);
      }
    }

    // Null tells the caller to fall back to normal resolution.
    return resource;
  }
}
