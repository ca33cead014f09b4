/*
 * Static helpers that load a java.util.Properties either from a URL bound in JNDI or from a
 * class-path resource. Every load failure is wrapped in a PropertiesManagerException. The
 * one-argument URL method opens its own InitialContext, delegates to the two-argument version, and
 * closes that context whether loading worked or not. Streams are closed in finally blocks, and
 * close failures are only logged, so they neither replace the original error nor discard a loaded
 * result.
 */
package sf.jra.framework.servicelocator;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import sf.jra.framework.eventing.Log;
import sf.jra.framework.eventing.LogFactory;

public final class PropertiesManager {
    private static final Log LOGGER = LogFactory.getLog(PropertiesManager.class);

    /**
     * No instances are created, since every member is static.
     */
    private PropertiesManager() {
		super();
	}

	/**
	 * Properties loaded using URL.
	 * @param name
	 * @return the loaded properties
	 * @throws PropertiesManagerException
	 */
    public static Properties loadPropertiesUsingURL(String name) throws PropertiesManagerException {
        Context initialContext = null;
        try {
            // A NamingException can only come from this constructor, because the delegate declares
            // just PropertiesManagerException, so the catch below means no JNDI context could be
            // obtained.
            initialContext = new InitialContext();
            return loadPropertiesUsingURL(name, initialContext);
        } catch (NamingException e) {
            throw new PropertiesManagerException("Initial Context unavailable.", e);
        }finally {
            // A close failure is logged rather than thrown, so it never masks the result or
            // exception of the try block.
            if (initialContext != null) {
                try {
                    initialContext.close();
                } catch (NamingException e) {
                    LOGGER.info("Unable to close initial context", e);
                }
            }
        }
    }

    /**
	 * Properties loaded using URL with a Context instance.
	 * @param name
	 * @param context
	 * @return the loaded properties
	 * @throws PropertiesManagerException
	 */
    public static Properties loadPropertiesUsingURL(String name, Context context) throws PropertiesManagerException {
        Properties props = new Properties();
        InputStream is = null;
        try {
            // The JNDI entry must be a java.net.URL; a wrong bound type, a missing name or a read
            // error all land in the broad catch below and become one PropertiesManagerException.
            URL url = (URL) context.lookup(name);
            is = url.openStream();
            props.load(is);
        } catch (Exception e) {
            throw new PropertiesManagerException("Unable to find properties file at URL - " + name, e);
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                LOGGER.info("Unable to close InputStream", e);
            }
        }
        // Reached only after a complete load, so a partly read file is never returned.
        return props;
    }
    
    /**
     * Loads properties file using class loader
     * @param path
     * @param referrer
     * @return the loaded properties
     */
    public static Properties loadPropertiesUsingClassLoader(String path, Class referrer) throws PropertiesManagerException {
        Properties props = new Properties();
        InputStream is = null;
        // The path is resolved by the referrer's loader as an absolute resource name without a
        // leading slash, for example
        // "sf/jra/framework/servicelocator/OperationCenterISCMapping.properties".
        ClassLoader loader = referrer.getClassLoader();
    	try {
            is = loader.getResourceAsStream(path);
            // getResourceAsStream signals a missing resource with null rather than an exception,
            // and this check turns that into a PropertiesManagerException that the IOException
            // catch does not intercept.
            if (is == null) {
            	throw new PropertiesManagerException("Unable to find properties file - " + path);
            }
            props.load(is);
        } 
        catch (IOException e) {
            throw new PropertiesManagerException("Unable to load properties file - " + path, e);
        } 
        finally {
            try {
                // Closing errors are only logged, for the same reason as in the URL loader.
                if (is != null) is.close();
            } 
            catch (IOException e) {
                LOGGER.info("Unable to close InputStream", e);
            }
        }
        return props;
    }
}
