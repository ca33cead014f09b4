/*
 * Holds the description string that subclasses read in asURL to build or look up their URL, and
 * rejects a null description.
 */
package sf.jra.framework.appconfig;

import sf.jra.util.resource.Resource;

public abstract class BaseResource implements Resource
{
    private String resourceDescription;

    /**
     * Private, so every subclass must pass a description through the checked constructor.
     */
    private BaseResource()
    {
    }

    public BaseResource(String resourceDescription)
    {
        setResourceDescription(resourceDescription);
    }

    public String getResourceDescription()
    {
        return resourceDescription;
    }

    protected void setResourceDescription(String val)
    {
        if (val == null)
        {
            throw new ApplicationConfigurationResourceException("Provided resource is null.  Must set resource in constructor.", this.getClass());
        }

        this.resourceDescription = val;
    }
}
