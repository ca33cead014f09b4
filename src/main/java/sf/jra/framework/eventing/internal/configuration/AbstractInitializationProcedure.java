/*
 * Sets up log4j for the eventing framework through a fixed sequence: initialize stores the runtime
 * environment and producer, fetches the root and "security" loggers, then calls the subclass's
 * initializeLoggers and finally its validate. Subclasses build their setup from the protected
 * helpers here, either by loading a properties file through configure or by attaching console
 * appenders from the two factory methods.
 */
package sf.jra.framework.eventing.internal.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;

import sf.jra.framework.eventing.internal.ConfigurationException;
import sf.jra.framework.eventing.internal.producer.IEventingProducer;
import sf.jra.framework.eventing.internal.runtime.RuntimeEnvironment;
import sf.jra.framework.eventing.log4j.CorrelatedEventLayout;
import sf.jra.util.io.IOUtil;

/**
 * The mechanism to initialize logging functionality once properly configured
 * and obtained.
 */
public abstract class AbstractInitializationProcedure {

	protected RuntimeEnvironment runtimeEnvironment;
	protected IEventingProducer eventingProducer;
	
	protected Logger rootLogger;
	protected Logger securityLogger;
	
	public final void initialize(RuntimeEnvironment runtimeEnvironment, IEventingProducer eventingProducer) {
		this.eventingProducer = eventingProducer;	
		this.runtimeEnvironment = runtimeEnvironment;
		
		this.rootLogger = Logger.getRootLogger();
		this.securityLogger = Logger.getLogger("security");
		// With additivity off, security events go only to appenders on the security logger and are
		// not also written by the root logger's appenders.
		securityLogger.setAdditivity(false);
				
		initializeLoggers();
		
		validate();
	}

	protected abstract void initializeLoggers();

	protected abstract void validate();

	protected void info(String msg) {
		String className = getClass().getName();
		// For a class named a.b.DefaultInitializationProcedure, the last dot gives
		// "DefaultInitializationProcedure: msg"; with no dot, lastIndexOf returns -1 and the whole
		// name is kept.
		className = className.substring(className.lastIndexOf('.') + 1);
		Bootstrap.info(className + ": " + msg);
	}

	/**
	 * Configure the Log4J logging infrastructure from the contents of the
	 * specified URL, pre-processing the contents for runtime-specific
	 * information.
	 * 
	 * @param url
	 *            the raw Log4J configuration URL
	 */
	protected void configure(URL url) {
		info("Processing log4j configuration from " + url);

		Properties properties = new Properties();
		InputStream stream = null;
		try {
			stream = url.openStream();
			properties.load(stream);
		} catch (IOException ioe) {
			throw new ConfigurationException(
					"Unable to load properties from " + url, ioe);
		} finally {
			// The null check covers openStream failing before any stream existed.
			if (stream != null) IOUtil.close(stream);
		}

		Log4JConfigPreProcessor configPreProcessor =
			new Log4JConfigPreProcessor(runtimeEnvironment);
		// Relies on runtimeEnvironment, which initialize sets, to turn ${logPath=name} values into
		// real file paths before log4j reads the properties.
		configPreProcessor.process(properties);

		PropertyConfigurator.configure(properties);
	}
	
	/**
	 * Create a new console appender formatted in the traditional log4j
	 * pattern layout.
	 * 
	 * @param name the name of the appender
	 * @return a new appender
	 */
	protected ConsoleAppender createConsoleAppenderWithPatternLayout(String name) {
	    PatternLayout patternLayout = new PatternLayout();
	    // Date, level, thread and logger name on one line, the message on the next, then a blank
	    // line between entries.
	    patternLayout.setConversionPattern("%d %p [%t] %c%n%m%n%n");
	    
		ConsoleAppender consoleAppender = new ConsoleAppender();
		consoleAppender.setName(name);
		consoleAppender.setLayout(patternLayout);
		consoleAppender.activateOptions();
		
		return consoleAppender;
	}
	
	/**
	 * Same as the pattern-layout factory but formats with CorrelatedEventLayout, whose options are
	 * activated before it is attached to the appender.
	 */
	protected ConsoleAppender createConsoleAppenderWithJRALayout(String name) {
	    CorrelatedEventLayout jraLayout = new CorrelatedEventLayout();
	    jraLayout.activateOptions();

	    ConsoleAppender consoleAppender  = new ConsoleAppender();
	    consoleAppender.setName(name);
	    consoleAppender.setLayout(jraLayout);
	    consoleAppender.activateOptions();

	    return consoleAppender;
	}

}
