package sf.jra.framework.eventing.internal.configuration;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.helpers.LogLog;

import sf.jra.framework.eventing.internal.ConfigurationException;

/**
 * A helper class that provides a thin wrapper around the JNDI lookup
 * functionality.
 */
public class ContextHelper {

	/**
	 * Outside WebSphere no InitialContext is created, so every lookup returns null. A creation
	 * failure only logs a warning and also leaves the context null.
	 */
	private static InitialContext createInitialContext() {
		InitialContext instance = null;

		try {
			if (Bootstrap.isWebSphereRunning()) {
				instance = new InitialContext();
			}
		} catch (NamingException ne) {
			LogLog.warn("Initial context creation failure.", ne);
		}

		return instance;
	}

	private final Context context;

	public ContextHelper() {
		context = ContextHelper.createInitialContext();
	}

	public String lookupString(String jndiName) {
		// Throws ClassCastException if the bound object is not a String.
		return (String) lookup(jndiName);
	}

	public boolean referenceExists(String resource) {
		Object reference = lookup(resource);
		return (reference != null);
	}

	/**
	 * Attempt to resolve the provided resource against the current JNDI
	 * context.
	 * 
	 * @param jndiName the resource JNDI name
	 * 
	 * @return the object associated with the resource, otherwise null in the
	 *         event the resource defined by JNDI name does not exist.
	 */
	public Object lookup(String jndiName) {
		// A NamingException is swallowed, so a missing name and a failed lookup both return null.
		Object object = null;

		if (context != null) {
			try {
				object = context.lookup(jndiName);
			} catch (NamingException ne) {
				// Does not exist within context.
			}
		}

		return object;
	}

	public URL lookupURL(String jndiName) {
		return (URL) lookup(jndiName);
	}

	/**
	 * Get Properties from the URL bound to the specified JNDI name.
	 * 
	 * @param jndiName the resource JNDI name
	 * 
	 * @return A Properties instance, empty in the event the resource could not
	 *         be resolved.
	 */
	public Properties loadProperties(String jndiName) {
		// An unresolved URL yields empty Properties, but a read failure throws
		// ConfigurationException.
		Properties props = new Properties();

		BufferedInputStream bis = null;
		URL url = lookupURL(jndiName);

		if (url != null) {
			try {
				bis = new BufferedInputStream(url.openStream());
				props.load(bis);
			} catch (IOException e) {
				throw new ConfigurationException(
						"Unable to load properties from resource \""
								+ jndiName + "\"", e);
			} finally {
				// A close failure is ignored, so it cannot replace the result or the load
				// exception.
				try {
					if (bis != null) {
						bis.close();
					}
				} catch (IOException e1) {
					// unable to close, nothing we can do.
				}
			}
		}

		return props;
	}
}
