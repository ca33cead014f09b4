package sf.jra.util.resource;

import java.net.URL;

/**
 * A resource that can be located by URL, such as a properties file.
 */
public interface Resource
{
    /**
     * @return the location of the resource
     */
    URL asURL();

    /**
     * @return a text that describes the resource, for messages
     */
    String getResourceDescription();
}
