package sf.jra.framework.appconfig;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

import sf.jra.framework.eventing.Log;
import sf.jra.framework.eventing.LogFactory;
import sf.jra.util.crypto.TripleDESCipher;
import sf.jra.util.crypto.TripleDESCipherException;
import sf.jra.util.resource.Resource;

/**
 * The standard implementation of the ApplicationConfiguration interface.
 *
 * Supports the following features:
 *
 * <UL><LI> Retrieves a the configuration as a property file from any
 *          class which can be specified by a URL
 *     <LI> Supports encrypted string values
 *     <LI> Transparently decrypts those encrypted values and returns
 *          clear text versions to the client
 * </UL>
 */
public class ApplicationConfigurationManager implements ApplicationConfiguration
{
//------------------------------------------------------------------------
// Static data
//------------------------------------------------------------------------

    private static final Log LOGGER = 
        LogFactory.getLog(ApplicationConfigurationManager.class);

    /**
     * Keys ending with this are decrypted. The clear value is stored under the same key with the
     * suffix removed.
     */
    private static final String ENCRYPTED_PROPERTY_SUFFIX = ".ENCRYPTED";
    private static final String DECRYPTION_KEY_FILE_WRONG_PROPERTIES = "Property file containing decryption key must contain one and only one property.  Provided property file contains ";


//------------------------------------------------------------------------
// Private methods
//------------------------------------------------------------------------

    /**
     * Looks through a properties object and, if any property entry is
     * detected that is encrypted, it will decrypt it.  The decryption
     * key is loaded from the given resource, which must hold exactly
     * one property.  Each decrypted value is stored under the key
     * without its encryption suffix.
     *
     */
    private void decryptProperties(Properties props,
                                   Resource decryptKeyResource)
    {
        LOGGER.enter("decryptProperties(Properties props, Resource decryptKeyResource)");

        // The key resource is read as plain properties and must hold exactly one entry.
        Properties decryptKeyProperties = load(decryptKeyResource);

        // find the decryption key property
        String decryptKey = getDecryptKey(decryptKeyProperties);

        // enumerate the properties searching for encrypted properties
        Enumeration enumeration = null;
        String key = null;
        TripleDESCipher tripleDESCipher = null;
        try
        {
            // TODO:  the cipher could use laziness!
            tripleDESCipher = new TripleDESCipher(decryptKey);
            enumeration = props.propertyNames();
            while (enumeration.hasMoreElements())
            {
                key = (String)enumeration.nextElement();
                if (isEncrypted(key))
                {
                    // The suffix contains the last dot, so "db.password.ENCRYPTED" yields
                    // "db.password".
                    int dotIndex = key.lastIndexOf(".");
                    String keyPrefix = key.substring(0, dotIndex);

                    logDebugMessage("decrypting property ", key);
                    String value = tripleDESCipher.decrypt(
                                           props.getProperty(key));
                    // The encrypted entry stays in props. An existing clear entry with the same
                    // key is overwritten.
                    props.put(keyPrefix, value);
                    logDebugMessage("property decyrpted and placed back in properties under key ", keyPrefix);
                }
            }
        }
        catch (TripleDESCipherException e)
        {
            // key names the property whose decryption failed. It is null if the cipher constructor
            // itself failed.
            throw new ApplicationConfigurationTripleDESCipherException(
                      "Decryption failed while trying to decrypt property: " +
                      key + ".  Decyption key was loaded from:  " +
                      decryptKeyResource.asURL().getFile(), e, this.getClass());
        }

        LOGGER.exit("decryptProperties(Properties props, String decryptKey)");
    }


    /**
     * Returns true if the provided key looked like it should
     * be decrypted
     *
     * @param key the key to check
     *
     * @return true if the provided key indicated it should be
     *         decrypted
     */
    private boolean isEncrypted(String key)
    {
        // Matching is case-sensitive, so a key ending in ".encrypted" is left as it is.
        return (key != null && key.endsWith(ENCRYPTED_PROPERTY_SUFFIX));
    }


    /**
     * Returns the key that can be used to decrypt properties
     *
     * @return the decryption key
     */
    private String getDecryptKey(Properties decryptProps)
    {
        LOGGER.enter("getDecryptKey(Properties decryptProps)");

        // An empty key file, or one with several entries, is rejected, so there is never a choice
        // of which value is the key.
        if (decryptProps.size() != 1)
        {
            throw new ApplicationConfigurationException(
                      DECRYPTION_KEY_FILE_WRONG_PROPERTIES +
                      decryptProps.size(), this.getClass());
        }

        String element = null;
        LOGGER.debug("looking for decrypt key in properties ...");
        // Only the value is used. The property name in the key file can be anything.
        Enumeration e = decryptProps.elements();
        while (e.hasMoreElements())
        {
            element = (String)e.nextElement();
        }

        LOGGER.exit("getDecryptKey(Properties decryptProps)");
        return element;
    }

//------------------------------------------------------------------------
// ApplicationCOnfiguration interface methods
//------------------------------------------------------------------------

    /**
     * @see sf.jra.framework.appconfig.ApplicationConfiguration#load(Resource)
     */
    public Properties load(Resource resource)
    {
        LOGGER.enter("load(Resource resource)");

        URL urlProperties = resource.asURL();
        logDebugMessage("Loading properties from URL. ", urlProperties.getFile());
        Properties props = loadProperties(urlProperties, resource);

        LOGGER.exit("load(Resource resource)");
        return props;
    }

    /**
     * @see sf.jra.framework.appconfig.ApplicationConfiguration#load(Resource,Resource)
     */
    public Properties load(Resource resource, Resource decrKeyResource)
    {
        LOGGER.enter("load(Resource resource, Resource decrKeyResource)");

        // The config file is loaded first, so a missing or unreadable config fails before the key
        // resource is read.
        Properties props = load(resource);
        decryptProperties(props, decrKeyResource);

        LOGGER.exit("load(Resource resource, Resource decrKeyResource)");
        return props;
    }

    /**
     * Loads property descriptions from the named URL.
     *
     * TODO:  If encoding becomes necessary, we will need to use
     *        alternative property loading techniques to this simplistic
     *        approach.
     *
     * @param url the url to load properties from
     * @param resource originated resource which was requested (used
     *        in the error message)
     *
     * @return the Properties object built on the specified URL
     */
    private Properties loadProperties(URL url, Resource resource)
    {
        LOGGER.enter("loadProperties(URL url, Resource resource)");

        Properties props = null;

        BufferedInputStream bis = null;
        try
        {
            // Properties.load on a byte stream reads ISO 8859-1, with unicode escapes for other
            // characters.
            bis =  new BufferedInputStream(url.openStream());
            props = new Properties();
            props.load(bis);
        }
        catch (IOException e)
        {
            throw new ApplicationConfigurationLoadException(
                       "Could not load properties for given URL on " + 
                       url.getFile() + "  Provided resource " +
                       resource.getResourceDescription(),
                       e, this.getClass());
        }
        finally
        {
            // A failure while closing is ignored, so it cannot replace the loaded result or the
            // exception already being thrown.
            try
            {
                if (bis != null)
                {
                    bis.close();
                }
            }
            catch (IOException e) {} // Squash this one
        }

        LOGGER.exit("loadProperties(URL url, Resource resource)");
        return props;
    }

    /**
     * Log two suplied strings concatenated at a DEBUG level.
     *
     * @param message1 the first string
     * @param message2 the second string
     */
    private void logDebugMessage(String message1, String message2)
    {
        // The guard avoids building the concatenated string when debug output is off.
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug(message1 + message2);
        }
    }
}
