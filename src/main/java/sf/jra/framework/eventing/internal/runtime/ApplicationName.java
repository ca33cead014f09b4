package sf.jra.framework.eventing.internal.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.helpers.LogLog;

import sf.jra.framework.eventing.internal.ConfigurationException;
import sf.jra.util.io.IOUtil;

/**
 * Reads the EAR name and application name from
 * <CODE>EventingW0092865Application.properties</CODE> on the context class
 * loader.  If the file is missing or empty both names are <CODE>N/A</CODE>;
 * if it is present, both properties must be set.
 */
public class ApplicationName
{
	/**
	 * The application name, from the <CODE>app.name</CODE> property.
	 */
	public static String APPNAME;
	/**
	 * The EAR name, from the ear.name property.
	 */
	public static String EARNAME;
	
	/**
	 * Runs once, on first use of the class; any exception thrown here makes the class unusable for
	 * the rest of the run.
	 */
	static
	{
		final Properties props = new Properties();
		InputStream stream = null;
		try
		{
			// The file is looked up on the loader of whichever thread first touches this class.
			final ClassLoader loader = Thread.currentThread().getContextClassLoader();
			stream = loader.getResourceAsStream(
				"EventingW0092865Application.properties");
			if (stream != null) props.load(stream);
		}
		catch (IOException e)
		{
			final String msg = "S1GFF7 EventingW0092865Application.properties access error";
			System.err.println(msg);
			throw new ConfigurationException(msg, e);
		}
		finally
		{
			if (stream != null) IOUtil.close(stream);
		}
		
		// An empty file counts as missing, giving N/A for both names.
		if (props.size() > 0)
		{
			// ear.name is checked first, so when both are absent only that error is reported.
			EARNAME = props.getProperty("ear.name");
			if (EARNAME == null)
			{
				final String msg =
					"S1GFF6 EAR name (ear.name) not set in EventingW0092865Application.properties file";
				
				LogLog.error(msg);
				
				throw new ConfigurationException(msg);
			}
			APPNAME = props.getProperty("app.name");
			if (APPNAME == null)
			{
				final String msg =
					"S1GFF5 Application name (app.name) not set in EventingW0092865Application.properties file";
				
				LogLog.error(msg);
				
				throw new ConfigurationException(msg);
			}
		} else {
			
			EARNAME = "N/A";
			APPNAME = "N/A";
		}
  }
  
  private ApplicationName() {}
}
