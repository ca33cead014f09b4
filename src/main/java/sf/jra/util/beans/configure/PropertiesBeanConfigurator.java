/*
 * Sets JavaBean properties on an object from the string entries of a Properties object, converting
 * each value with a PropertyEditor. The Properties are passed in directly or loaded from a
 * Resource, optionally with a decryption key, through one shared ApplicationConfigurationManager.
 * Each configure call first stores the bean class's descriptor in a field and then walks every
 * key. Both configure methods are synchronized because that field is shared by every step of a
 * call. An editor in the caller's type-to-editor map takes precedence over the one the property
 * finds for itself.
 */
package sf.jra.util.beans.configure;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import sf.jra.framework.appconfig.ApplicationConfigurationManager;
import sf.jra.util.beans.BeanDescriptor;
import sf.jra.util.beans.BeanIntrospector;
import sf.jra.util.beans.BeanProperty;
import sf.jra.util.resource.Resource;

/**This class is used to configure java bean properties from a
 * <code>java.util.Properties</code> object.
 */
public class PropertiesBeanConfigurator {

	static {
		// Runs once at class load and registers ClassPropertyEditor with PropertyEditorManager as
		// the editor for values of type Class.
		PropertyEditorManager.registerEditor(Class.class, ClassPropertyEditor.class);
	}

	private static final ApplicationConfigurationManager MANAGER = new ApplicationConfigurationManager();

	private final Properties props;
	private BeanDescriptor beanDescriptor;
	/**
	 * Keyed by exact property type and checked before the property's own editor.
	 */
	private Map typeToPropertyEditor;

	/**Constructor
	 */
	public PropertiesBeanConfigurator(Properties props, Map typeToPropertyEditor) {
		this.props = props;
		this.typeToPropertyEditor = typeToPropertyEditor;
	}

	/**Constructor
	 */
	public PropertiesBeanConfigurator(Properties props) {
		this(props,new HashMap());
	}

	/**Constructor*/
	public PropertiesBeanConfigurator(Resource props) {
		this(MANAGER.load(props),new HashMap());
	}

	/**Constructor*/
	public PropertiesBeanConfigurator(Resource props, Map typeToPropertyEditor) {
		this(MANAGER.load(props),typeToPropertyEditor);
	}

	/**Constructor*/
	public PropertiesBeanConfigurator(Resource props, Resource decryptionKey) {
		this(MANAGER.load(props,decryptionKey),new HashMap());
	}

	/**Constructor*/
	public PropertiesBeanConfigurator(Resource props, Resource decryptionKey, Map typeToPropertyEditor) {
		this(MANAGER.load(props,decryptionKey),typeToPropertyEditor);
	}

	public Properties getProps() {
		return props;
	}

	public synchronized void configure(Object bean, String id) {
		// Has to run before the key loop, because handleKey, convert and describe all read
		// beanDescriptor.
		configureBeanInfo(bean.getClass());
		// With id "db", the prefix "db." matches "db.url" but not "dburl" or "db2.url".
		final String idPrefix = new StringBuffer().append(id).append(".").toString();
		for (Iterator keys = props.keySet().iterator(); keys.hasNext();) {
			handleKey(bean,idPrefix,keys);
		}
	}
	
	public synchronized void configure(Object bean) {
		configureBeanInfo(bean.getClass());
		for (Iterator keys = props.keySet().iterator(); keys.hasNext();) {
			handleKey(bean,keys);
		}
	}

	private void configureBeanInfo(Class beanClass) {
		beanDescriptor = BeanIntrospector.getBeanDescriptor(beanClass);
	}

	/**Sets a property from a key without a bean id prefix.*/
	private void handleKey(Object bean, Iterator keys) throws BeanConfigurationException {
		final String key = (String) keys.next();
		// Only keys with no dot apply here, and each one is looked up with getRequiredProperty.
		if (key.indexOf('.')<0) {
			final BeanProperty property = beanDescriptor.getRequiredProperty(key);
			final String externalValue = props.getProperty(key);
			final Object value = convert(externalValue, property);
			property.invokeSet(bean,value);
		}
	}

	/**Sets a property from a key starting with the given bean id prefix.*/
	private void handleKey(Object bean, String idPrefix, Iterator keys) throws BeanConfigurationException {
		final String key = (String) keys.next();
		if (key.startsWith(idPrefix)) {
			final String propertyName = getPropertyName(key);
			final BeanProperty property = beanDescriptor.getRequiredProperty(propertyName);
			final String externalValue = props.getProperty(key);
			final Object value = convert(externalValue, property);
			property.invokeSet(bean,value);
		}
	}

	private String getPropertyName(String key) {
		// "db.url" splits into [db, url] and gives "url"; "db.pool.size" splits into three parts
		// and is rejected.
		final String[] tokens = key.split("\\.");
		if (tokens.length==2) {
			return tokens[1];
		} else {
			throw new BeanConfigurationException(
				new StringBuffer().append("Invalid key: ").append(key)
				.append("\n\tKey format=[beanId.property|property]").toString());
		}
	}

	private Object convert(String externalValue, BeanProperty property) {
		final PropertyEditor propertyEditor = getPropertyEditor(property);
		Object value;
		// Locked because setAsText and getValue share the editor's state, and one editor can be
		// reached from several callers through the map.
		synchronized (propertyEditor) {
			try {
				propertyEditor.setAsText(externalValue);
				value = propertyEditor.getValue();
			} catch (Exception e) {
				// Any failure in setAsText or getValue is reported as a BeanConfigurationException
				// naming the value and the property.
				throw new BeanConfigurationException(
					new StringBuffer().append("Unable to convert value \"")
					.append(externalValue).append("\" for property ")
					.append(describe(property)).append(".").toString());
			}
		}
		return value;
	}

	protected PropertyEditor getPropertyEditor(BeanProperty property) {
		final Class type = property.getType();
		PropertyEditor editor = (PropertyEditor) typeToPropertyEditor.get(type);
		if (editor==null) editor = property.findEditor();
		if (editor==null) {
			throw new BeanConfigurationException(
				new StringBuffer().append("Unable to find a PropertyEditor of correct type for ")
					.append(describe(property)).append(".").toString());
		}
		return editor;
	}

	protected String describe(BeanProperty property) {
		final StringBuffer buffer = new StringBuffer();
		// For example, a property size of type int gives the bean's full class name followed by
		// "#size<int>".
		buffer.append(beanDescriptor.getType().getName())
			.append("#").append(property.getName())
			.append("<").append(property.getType().getName())
			.append(">");
		return buffer.toString();
	}

}
