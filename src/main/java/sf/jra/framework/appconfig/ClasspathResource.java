/*
 * Resolves the description as a resource name through a class loader, using
 * ClassLoader.getResource, and caches the URL after the first successful lookup.
 */
package sf.jra.framework.appconfig;

import java.net.URL;

public class ClasspathResource extends BaseResource
{
    private ClassLoader classLoader;
    private URL url;

    public ClasspathResource(String resourceDescription)
    {
        // Uses the current thread's context class loader; if that is null, the check in the other
        // constructor throws.
        this(resourceDescription, Thread.currentThread().getContextClassLoader());
    }

    public ClasspathResource(String resourceDescription, ClassLoader classLoader)
    {
        super(resourceDescription);

        if (classLoader == null)
            throw new ApplicationConfigurationResourceException("Can not specify null ClassLoader", 
														this.getClass());
        setClassLoader(classLoader);
    }

    public URL asURL()
    {
        // A failed lookup throws and leaves url null, so a later call tries again.
        if (url == null)
        {
            url = getClassLoader().getResource(getResourceDescription());
            if (url == null)
                throw new ApplicationConfigurationResourceException("Could not obtain URL resource specified by " + getResourceDescription() + " classloader used to load properties: " + getClassLoader().getClass().getName(), this.getClass());
        }
        return url;
    }

    protected ClassLoader getClassLoader()
    {
        return classLoader;
    }

    protected void setClassLoader(ClassLoader loader)
    {
        this.classLoader = loader;
    }
}
