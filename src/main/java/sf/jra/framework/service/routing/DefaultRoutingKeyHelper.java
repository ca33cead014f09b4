package sf.jra.framework.service.routing;

import sf.jra.util.beans.BeanDescriptor;
import sf.jra.util.beans.BeanIntrospector;
import sf.jra.util.beans.BeanProperty;

/**
 * Default routing key algorithm: reads the routing property of the argument at the
 * configured position by reflection, or uses the argument itself when it has no such property.
 */
public class DefaultRoutingKeyHelper implements IRoutingKeyHelper
{
	private int argPosition = 0;
	private String routingPropertyName = "";

	public DefaultRoutingKeyHelper( int argPosition, String propertyName )
	{
		this.argPosition = argPosition;
		this.routingPropertyName = propertyName;
	}

	public Object getRoutingKey( Object[] args )
	{
		Object arg = getRoutingKeyArg( args );
		return getRoutingKeyFromObject( arg );
	}

	private Object getRoutingKeyArg( Object[] args )
	{
		// argPosition must lie within args, or an ArrayIndexOutOfBoundsException is thrown.
		return args[ argPosition ];
	}

	private Object getRoutingKeyFromObject( Object object )
	{
		Object result = null;
		// A null argument throws a NullPointerException here.
		BeanDescriptor beanDescriptor = BeanIntrospector.getBeanDescriptor( object.getClass() );
		BeanProperty beanProperty = beanDescriptor.getProperty( routingPropertyName );
		// If the argument's class has no property by that name, the argument itself becomes the
		// key. A String "22" routes as "22".
		if ( beanProperty != null )
		{
			result = beanProperty.invokeGet( object );
		}
		else
		{
			result = object;
		}
		return result;
	}
}
