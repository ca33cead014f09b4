/*
 * Exposes the routing proxy as a Spring FactoryBean. Its settings arrive through setters, and
 * getObject then passes them to RemoteEJBRoutingDelegateProxy.newInstance, which checks them and
 * returns an implementation of businessInterface.
 */
package sf.jra.framework.service.routing;

import java.util.Map;

import org.springframework.beans.factory.FactoryBean;

public class RemoteEJBRoutingDPFactory implements FactoryBean
{
	private String jndiName;
	private Class ejbHomeClass;
	private Class ejbInterface;
	private Class businessInterface;
	private Map routingTable;
	private String routingPropertyName;
	private IRoutingKeyHelper routingKeyHelper;
	/**
	 * Defaults to the first argument as the source of the routing key.
	 */
	private int position = 0;
	
	/**
	 * Each call builds a new proxy and its targets. Invalid settings surface here as
	 * IllegalArgumentException. With no routingKeyHelper set, a default helper reads
	 * routingPropertyName from the argument at position.
	 */
	public synchronized Object getObject() throws Exception
	{
		return RemoteEJBRoutingDelegateProxy.newInstance( 
			jndiName,
			ejbHomeClass,
			ejbInterface,
			businessInterface,
			routingTable,
			routingKeyHelper,
			routingPropertyName,
			position );
	}

	/**
	 * Null until setBusinessInterface is called.
	 */
	public Class getObjectType()
	{
		return businessInterface;
	}

	/**
	 * Returning true lets Spring keep the one object from getObject rather than build one per
	 * lookup.
	 */
	public boolean isSingleton()
	{
		return true;
	}

	public Class getBusinessInterface()
	{
		return businessInterface;
	}

	public void setBusinessInterface( Class businessInterface )
	{
		this.businessInterface = businessInterface;
	}

	public Class getEjbHomeClass()
	{
		return ejbHomeClass;
	}

	public void setEjbHomeClass( Class ejbHomeClass )
	{
		this.ejbHomeClass = ejbHomeClass;
	}

	public Class getEjbInterface()
	{
		return ejbInterface;
	}

	public void setEjbInterface( Class ejbInterface )
	{
		this.ejbInterface = ejbInterface;
	}

	public String getJndiName()
	{
		return jndiName;
	}

	public void setJndiName( String jndiName )
	{
		this.jndiName = jndiName;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition( int position )
	{
		this.position = position;
	}

	public String getRoutingPropertyName()
	{
		return routingPropertyName;
	}

	public void setRoutingPropertyName( String routingPropertyName )
	{
		this.routingPropertyName = routingPropertyName;
	}

	public Map getRoutingTable()
	{
		return routingTable;
	}

	public void setRoutingTable( Map routingTable )
	{
		this.routingTable = routingTable;
	}

	public IRoutingKeyHelper getRoutingKeyHelper()
	{
		return routingKeyHelper;
	}

	public void setRoutingKeyHelper( IRoutingKeyHelper routingKeyHelper )
	{
		this.routingKeyHelper = routingKeyHelper;
	}
}
