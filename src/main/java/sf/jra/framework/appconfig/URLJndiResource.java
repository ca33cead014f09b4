/*
 * Looks up a URL bound in JNDI under the description, opening an InitialContext for each lookup
 * and caching the URL once found.
 */
package sf.jra.framework.appconfig;

import java.net.URL;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class URLJndiResource extends BaseResource
{
    private URL url;

    public URLJndiResource(String resourceDescription)
    {
        super(resourceDescription);
    }

    public URL asURL()
    {
        Context initialContext;

        if (url == null)
        {

            try
            {
                initialContext = new InitialContext();
            }
            catch (NamingException e)
            {
                throw new ApplicationConfigurationResourceException("Initial Context unavailable.", e, this.getClass());
            }

            try
            {
                // The bound object is cast to URL, so a binding of another type fails with
                // ClassCastException.
                url = (URL)initialContext.lookup(getResourceDescription());
            }
            catch (NamingException e)
            {
                throw new ApplicationConfigurationResourceException("Unable to lookup URL: " + getResourceDescription(), e, this.getClass());
            }
            finally
            {
                // Runs whether or not the lookup succeeded; a failure on close is ignored so it
                // does not replace the lookup result or exception.
                try
                {
                    initialContext.close();
                }
                catch (NamingException e)
                {
                    // nothing left to do
                }
            }

            // A name bound to null gives null here, which is reported as a missing resource.
            if (url == null)
                throw new ApplicationConfigurationResourceException("Could not obtain URL resource specified by " + getResourceDescription(), this.getClass());
        }
        return url;
    }
}
