/*
 * Introspects a bean class once, in the constructor, and keeps a map from property name to
 * BeanProperty. After that, every lookup only reads the map, and a name lookup comes in a lenient
 * form and a required form.
 */
package sf.jra.util.beans;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import sf.jra.util.beans.configure.BeanConfigurationException;

/**
 * The properties of a bean class, found by <code>java.beans.Introspector</code>.
 */
public class BeanDescriptor
{
    private final Class type;
    private final Map properties = new HashMap();

    BeanDescriptor(Class type)
    {
        this.type = type;
        try
        {
            // The introspector also reports inherited properties, including the read-only "class"
            // property from getClass.
            PropertyDescriptor[] descriptors = Introspector.getBeanInfo(type).getPropertyDescriptors();
            for (int i = 0; i < descriptors.length; i++)
            {
                properties.put(descriptors[i].getName(), new BeanProperty(descriptors[i]));
            }
        }
        catch (IntrospectionException e)
        {
            // The checked introspection failure becomes unchecked, so construction never declares
            // an exception.
            throw new IllegalArgumentException("Unable to introspect " + type.getName(), e);
        }
    }

    public Class getType()
    {
        return type;
    }

    /**
     * @return property name to {@link BeanProperty}
     */
    public Map getProperties()
    {
        // A read-only view over the live map; callers cannot add or remove properties.
        return Collections.unmodifiableMap(properties);
    }

    /**
     * @return the property, or null when the bean has none of that name
     */
    public BeanProperty getProperty(String name)
    {
        return (BeanProperty) properties.get(name);
    }

    public BeanProperty getRequiredProperty(String name)
    {
        BeanProperty property = getProperty(name);
        if (property == null)
        {
            // Where getProperty returns null, this form fails with the class and property name in
            // the message.
            throw new BeanConfigurationException("Class " + type.getName() + " has no property " + name);
        }
        return property;
    }
}
