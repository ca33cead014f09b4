package sf.jra.framework.eventing.internal.configuration;

import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sf.jra.framework.eventing.internal.runtime.RuntimeEnvironment;

/**
 * This class is used to manipulate the various parameters that make up the
 * log4j configuration. <p/> Functionality provided:
 * <ul>
 * <li>replacement of <code>${logPath=name}</code> values with the log file
 * path provided by the runtime environment</li>
 * </ul>
 */
public class Log4JConfigPreProcessor {

	/**
	 * Letters only, and matches() requires the whole value to be the placeholder.
	 * "${logPath=Audit}" becomes getLogFilePath("audit"), while "dir/${logPath=x}" is left
	 * unchanged.
	 */
	private static final Pattern PATH_REPLACEMENT = Pattern.compile("\\$\\{logPath=(\\p{Alpha}+)\\}");

	protected final RuntimeEnvironment runtimeEnvironment;
	
	public Log4JConfigPreProcessor(RuntimeEnvironment runtimeEnvironment) {
		this.runtimeEnvironment = runtimeEnvironment;
	}

	public void process(Properties props) { 
		replaceLogPathValues(props);
	}

	private void replaceLogPathValues(Properties props) {
		Iterator keys = props.keySet().iterator();

		while (keys.hasNext()) {
			String key = (String) keys.next();
			String value = (String) props.get(key);

			Matcher matcher = PATH_REPLACEMENT.matcher(value);
			if (matcher.matches()) {
				String logName = matcher.group(1);
				logName = logName.toLowerCase();

				String path = runtimeEnvironment.getLogFilePath(logName);
				// Replacing the value of an existing key leaves the key set unchanged, so the
				// running iteration is not disturbed.
				props.put(key, path);
			}
		}
	}

	
}
