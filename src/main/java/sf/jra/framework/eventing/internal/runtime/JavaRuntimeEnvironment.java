/*
 * Runtime environment for plain Java outside a container. Every name is N/A, the user identifier
 * is the shared placeholder, and subjects cannot be created. Each producer request gets a new
 * DefaultEventingProducer, which can read configuration but not send.
 */
package sf.jra.framework.eventing.internal.runtime;

import javax.security.auth.Subject;

import sf.jra.framework.eventing.internal.configuration.AbstractInitializationProcedure;
import sf.jra.framework.eventing.internal.configuration.DefaultInitializationProcedure;
import sf.jra.framework.eventing.internal.producer.DefaultEventingProducer;
import sf.jra.framework.eventing.internal.producer.IEventingProducer;

public class JavaRuntimeEnvironment extends AbstractRuntimeEnvironment
{
	private static final String NOT_AVAILABLE = "N/A";
	
	public JavaRuntimeEnvironment()
	{}
	
	public String getEnvironmentName()
	{
		return NOT_AVAILABLE;
	}
	
	public String getApplicationName()
	{
		return NOT_AVAILABLE;
	}
	
	public String getEARName()
	{
		return NOT_AVAILABLE;
	}
	
	public UserIdentifier getUserIdentifier()
	{
		return DefaultUserIdentifier.getInstance();
	}
	
	public Subject createSubject(final String userId, final String password)
	{
		// Callers needing authentication must use an environment that implements login, such as
		// the WebSphere ones.
		throw new UnsupportedOperationException(
			"Unable to create a subject within this runtimeEnvironment.");
	}
	
	public IEventingProducer createEventingProducer()
	{
		return new DefaultEventingProducer();
	}
	
	/**
	 * Initialization procedure for using eventing stand-alone, outside of a
	 * JEE container.
	 */
	public AbstractInitializationProcedure createInitializationProcedure()
	{
		return new DefaultInitializationProcedure();
	}
}
