/*
 * Shared base for runtime environments. It resolves the short local host name once per instance
 * and builds log file paths under the JVM temporary directory.
 */
package sf.jra.framework.eventing.internal.runtime;

import java.net.InetAddress;
import java.net.UnknownHostException;

public abstract class AbstractRuntimeEnvironment implements RuntimeEnvironment
{
	public static final String getDefaultHostName()
	{
		/*
		 * If the machine is on the network, this will return the host name.
		 */
		final String hostName;
		try {
			final InetAddress thisIp = InetAddress.getLocalHost();
			hostName = thisIp.getHostName();
			// Keeps the part before the first dot, so a.b.c gives a; a name with no dot is
			// returned whole.
			final int index = hostName.indexOf('.');
			if ( index > -1 )
			{
				return hostName.substring(0, index);
			}
		} catch(UnknownHostException e) {
			return "N/A";
		}
		return hostName;
	}
	private String hostName = null;
	
	public AbstractRuntimeEnvironment()
  {
    hostName = getDefaultHostName();
  }
	
	public String getHostName()
	{
		return hostName;
	}
	
	public String getLogFilePath(final String logFileName)
	{
		String tmpDir = System.getProperty("java.io.tmpdir");
		// With java.io.tmpdir set to /tmp and logFileName app, this yields /tmp/ and then
		// /tmp/app.log.
		if (tmpDir != null && !tmpDir.endsWith(FILE_SEPARATOR))
		{
			tmpDir = tmpDir + FILE_SEPARATOR;
		}
		return tmpDir + logFileName + ".log";
	}
}
