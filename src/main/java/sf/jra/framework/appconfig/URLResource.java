/*
 * Treats the description as a URL string, parsing it on first use and caching the result.
 */
package sf.jra.framework.appconfig;

import java.net.MalformedURLException;
import java.net.URL;

public class URLResource extends BaseResource
{
    private URL url;

    public URLResource(String resourceDescription)
    {
        super(resourceDescription);
    }

    public URL asURL()
    {
        if (url == null)
        {
            try
            {
                // A malformed string is rethrown as a resource exception, and url stays null so
                // later calls parse again.
                url = new URL(getResourceDescription());
            }
            catch (MalformedURLException e)
            {
                throw new ApplicationConfigurationResourceException("Could not build URL on " + getResourceDescription(), e, this.getClass());
            }
        }
        return url;
    }
}
