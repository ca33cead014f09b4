package sf.jra.framework.appconfig;

import java.util.Properties;

import sf.jra.util.resource.Resource;

/**
 * Front facing configuraiton interface that can be used for
 * applications which need to load configuration data from properties
 * files.
 */
public interface ApplicationConfiguration
{

    /**
     * Loads configuration as a properties object.
     *
     * @param resource the resource to load
     *
     * @return the properties object
     */
    public Properties load(Resource resource); 

    /**
     * Loads configuration as a properties object and automatically
     * decrypts properties that are encrypted into clear text
     * versions.
     *
     * @param resource the resource to load
     * @param decrKeyResource the resource which provides the decryption key
     *
     * @return the decrypted properties object
     */
    public Properties load(Resource resource, Resource decrKeyResource);
}
