/*
 * Contract that isolates platform-specific details: identity, host and application names, subject
 * creation, producer and initialization procedure creation, and log file locations.
 */
package sf.jra.framework.eventing.internal.runtime;

import javax.security.auth.Subject;

import sf.jra.framework.eventing.internal.configuration.AbstractInitializationProcedure;
import sf.jra.framework.eventing.internal.producer.IEventingProducer;

public interface RuntimeEnvironment
{	
	public AbstractInitializationProcedure createInitializationProcedure();
	
	public Subject createSubject(final String userId, final String password);
	
	public IEventingProducer createEventingProducer();
	
	public String getEnvironmentName();
	
	public UserIdentifier getUserIdentifier();
	
	public String getHostName();
	
	public String getApplicationName();
	
	public String getEARName();
	
	public String getLogFilePath(String logFileName);
	
	/**
	 * Read once when the interface is initialized; falls back to / when the property is unset.
	 */
	public static final String FILE_SEPARATOR = System.getProperty("file.separator", "/");
}
