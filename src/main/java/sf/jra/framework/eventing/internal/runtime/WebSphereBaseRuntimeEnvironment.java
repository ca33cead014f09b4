/*
 * WebSphere environment without extra server details. The environment name is always localhost,
 * and the user identifier is one WebSphereUserIdentifier kept for the instance's lifetime.
 * Producers and initialization procedures are the default ones, and the producer's send throws
 * UnsupportedOperationException.
 */
package sf.jra.framework.eventing.internal.runtime;

import sf.jra.framework.eventing.internal.configuration.AbstractInitializationProcedure;
import sf.jra.framework.eventing.internal.configuration.DefaultInitializationProcedure;
import sf.jra.framework.eventing.internal.producer.DefaultEventingProducer;
import sf.jra.framework.eventing.internal.producer.IEventingProducer;

public class WebSphereBaseRuntimeEnvironment extends AbstractWebSphereRuntimeEnvironment
{
	private final String serverName;
	private final WebSphereUserIdentifier webSphereUserIdentifier;
	
	public WebSphereBaseRuntimeEnvironment()
	{
		this.serverName = "localhost";
		this.webSphereUserIdentifier = new WebSphereUserIdentifier();
	}
	
	public String getEnvironmentName()
	{
		return this.serverName;
	}
	
	public UserIdentifier getUserIdentifier()
	{
		return this.webSphereUserIdentifier;
	}
	
	public IEventingProducer createEventingProducer()
	{
		// A new instance per call, each reading its resources from the class loader again.
		return new DefaultEventingProducer();
	}
	
	public AbstractInitializationProcedure createInitializationProcedure()
	{
		return new DefaultInitializationProcedure();
	}
}
