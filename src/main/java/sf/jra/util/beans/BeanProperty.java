/*
 * Wraps a PropertyDescriptor: it reads and writes values by reflection through the accessor
 * methods and looks up a PropertyEditor for text conversion. Every reflective failure, including a
 * missing accessor, surfaces as IllegalStateException with the property in the message.
 */
package sf.jra.util.beans;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * One property of a bean class, read and written through its accessor methods.
 */
public class BeanProperty
{
    private final PropertyDescriptor descriptor;

    BeanProperty(PropertyDescriptor descriptor)
    {
        this.descriptor = descriptor;
    }

    public String getName()
    {
        return descriptor.getName();
    }

    public Class getType()
    {
        return descriptor.getPropertyType();
    }

    public boolean isWriteOnly()
    {
        // True when there is no getter, whether or not a setter exists.
        return descriptor.getReadMethod() == null;
    }

    public Object invokeGet(Object target)
    {
        // Method.invoke treats a null argument array as no arguments, which is what a getter
        // takes.
        return invoke(descriptor.getReadMethod(), "read", target, null);
    }

    public void invokeSet(Object target, Object value)
    {
        invoke(descriptor.getWriteMethod(), "write", target, new Object[] { value });
    }

    /**
     * @return the editor named by the property, else the one registered for its type, or null
     */
    public PropertyEditor findEditor()
    {
        // An editor class set on the descriptor takes precedence over the lookup by type.
        if (descriptor.getPropertyEditorClass() != null)
        {
            return descriptor.createPropertyEditor(null);
        }
        // The property type is null for an indexed property without plain accessors, and then no
        // editor is looked up.
        return getType() == null ? null : PropertyEditorManager.findEditor(getType());
    }

    private Object invoke(Method method, String access, Object target, Object[] args)
    {
        // Fails here, before reflection, for a read of a write-only property or a write of a
        // read-only one.
        if (method == null)
        {
            throw new IllegalStateException("Unable to " + access + " property " + this + ": no accessor");
        }
        try
        {
            return method.invoke(target, args);
        }
        catch (InvocationTargetException e)
        {
            // Unwraps the reflection wrapper, so the cause is the accessor's own exception.
            throw new IllegalStateException("Unable to " + access + " property " + this, e.getTargetException());
        }
        catch (Exception e)
        {
            // Covers the other reflective failures, such as a target of the wrong class or an
            // argument of the wrong type.
            throw new IllegalStateException("Unable to " + access + " property " + this, e);
        }
    }

    public String toString()
    {
        return "BeanProperty[name=" + getName() + ", type=" + (getType() == null ? null : getType().getName()) + "]";
    }
}
