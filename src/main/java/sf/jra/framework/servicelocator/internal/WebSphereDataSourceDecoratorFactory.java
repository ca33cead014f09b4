package sf.jra.framework.servicelocator.internal;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import sf.jra.util.io.IOUtil;
import sf.jra.util.lang.ClassUtil;
import sf.jra.framework.appconfig.ClassResource;
import sf.jra.util.resource.Resource;

public class WebSphereDataSourceDecoratorFactory implements IDataSourceDecoratorFactory
{
	private static final WebSphereDataSourceDecoratorFactory INSTANCE;
	
	public static final WebSphereDataSourceDecoratorFactory getDefault()
	{
		return INSTANCE;
	}

	/**
	 * Runs when the class loads. It reads WebSphereDataSourceProperties.txt next to this class and
	 * builds INSTANCE from the names in it. Any exception here leaves the class unusable.
	 */
	static 
	{
		Resource resource = new ClassResource(WebSphereDataSourceDecoratorFactory.class, "WebSphereDataSourceProperties.txt");
		URL url = resource.asURL();
		String propertiesText = IOUtil.asRequiredString(IOUtil.openStream(url));
		// The names in the file are separated by whitespace and may be written with or without the
		// get prefix.
		String[] properties = propertiesText.split("\\s");
		// normalize each property name to its getter method name
		for (int i=0; i<properties.length; i++)
		{
			String property = properties[i].trim();
			if (property.length() > 0)
			{
				if (!property.startsWith("get"))
				{
					// For example, loginTimeout becomes getLoginTimeout, while getUser stays as it
					// is.
					property = "get" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
				}
				properties[i] = property;
			}
		}
		List propertiesList = Arrays.asList(properties);
		INSTANCE = new WebSphereDataSourceDecoratorFactory(propertiesList);
	}
	
	private final List properties;
	
	public WebSphereDataSourceDecoratorFactory(List properties)
	{
		this.properties = properties;
	}
	
	/**
	 * @see sf.jra.framework.servicelocator.internal.IDataSourceDecoratorFactory#createDecorator(DataSource)
	 */
	public DataSource createDecorator(DataSource ds) 
	{
		DataSource result = null;
		
		try
		{
			// The class is loaded by name so this code still runs without WebSphere. If the class
			// is missing, ClassNotFoundException leads to a null result. Subclasses of the class
			// are decorated too.
			Class wsDataSourceClass = ClassUtil.loadClass("com.ibm.ws.rsadapter.jdbc.WSJdbcDataSource");
			if (wsDataSourceClass.isAssignableFrom(ds.getClass()))
			{
				result = new WebSphereDataSourceDecorator(ds, properties);
			}
		}
		catch (ClassNotFoundException cnfe)
		{
			// ignore
		}
		
		return result;
	}
	
		
	/**
	 * Joins name=value pairs for the getters that return non-null, or for all with include_null,
	 * with the prefix removed. For example, getUser returning app gives User=app. The separator
	 * goes only between pairs, never in front of the first.
	 */
	public String createPropertiesString(DataSource target, boolean include_null, String separator)
	{
		WebSphereCallHelper callHelper = WebSphereCallHelper.getDefault();
		StringBuffer result = new StringBuffer();
		for (int i=0; i<properties.size(); i++)
		{
			String propertyName = (String)properties.get(i);
			try
			{
				Object value = callHelper.jdbcCall(DataSource.class, target, propertyName, null, null);
				if (value != null || include_null)
				{
					if (result.length() > 0)
					{
						result.append(separator);
					}
					// Strips the three-letter get prefix that the static block put on every name.
					String name = propertyName.substring(3);
					result.append(name).append("=").append(value);
				}
			}
			catch (CallHelperException che)
			{
				// property not supported, ignore.
			}
		}
		return result.toString();
	}

	/**
	 * Unlike createPropertiesString, the map keys keep the full getter name. Unsupported getters, and
	 * null values unless include_null, are left out.
	 */
	public Map createProperties(DataSource target, boolean include_null)
	{
		WebSphereCallHelper callHelper = WebSphereCallHelper.getDefault();
		Map propertyMap = new HashMap();
		for (int i=0; i<properties.size(); i++)
		{
			String propertyName = (String)properties.get(i);
			try
			{
				Object value = callHelper.jdbcCall(DataSource.class, target, propertyName, null, null);
				if (value != null || include_null)
				{
					propertyMap.put(propertyName, value);
				}
			}
			catch (CallHelperException che)
			{
				// property not supported, ignore.
			}
		}
		return propertyMap;
	}
}
