/*
 * Shared singleton that forwards calls on WebSphere-managed objects to WSCallHelper. Each checked
 * or reflective failure is turned into an unchecked CallHelperException whose message names the
 * object and keeps the original as cause. The two-argument call fills in null for the arguments
 * and their classes and defers to the full form. jdbcCall also passes a JDBC interface type
 * through to WSCallHelper.jdbcCall.
 */
package sf.jra.framework.servicelocator.internal;

import com.ibm.websphere.rsadapter.WSCallHelper;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

public class WebSphereCallHelper
{
    /**
     * Built eagerly when the class loads; getDefault always returns this same instance.
     */
    private static final WebSphereCallHelper INSTANCE = new WebSphereCallHelper();
    
    public static final WebSphereCallHelper getDefault()
    {
        return INSTANCE;
    }
    
    /**
     * Protected, so outside this package only subclasses can construct one; other callers go
     * through getDefault.
     */
    protected WebSphereCallHelper()
    {
    }
    
    public Object call(Object obj, String methodName)
    {
        // Passes null for both the argument values and their classes.
        return call(obj, methodName, null, null);
    }
    
    public Object call(Object obj, String methodName, Object[] arguments, Class[] argumentClasses)
    {
        try
        {
			return WSCallHelper.call(obj, methodName, arguments, argumentClasses);
        }
        catch (SecurityException e)
        {
            throw new CallHelperException("Unable to invoke WebSphere managed object " + obj + ".", e);
        }
        catch (IllegalArgumentException e)
        {
            throw new CallHelperException("Unable to invoke WebSphere managed object " + obj + ".", e);
        }
        catch (NoSuchMethodException e)
        {
            throw new CallHelperException("Unable to invoke WebSphere managed object " + obj + ".", e);
        }
        catch (IllegalAccessException e)
        {
            throw new CallHelperException("Unable to invoke WebSphere managed object " + obj + ".", e);
        }
        catch (InvocationTargetException e)
        {
            throw new CallHelperException("Unable to invoke WebSphere managed object " + obj + ".", e);
        }
    }

    /**
     * SQLException from the JDBC call is wrapped like the other failures. Callers such as
     * WebSphereDataSourceDecorator therefore need to catch only CallHelperException.
     */
    public Object jdbcCall(Class jdbcType, Object obj, String methodName, Object[] arguments, Class[] argumentClasses)
    {
        try
        {
			return WSCallHelper.jdbcCall(jdbcType, obj, methodName, arguments, argumentClasses);
        }
        catch (SecurityException e)
        {
            throw new CallHelperException("Unable to invoke WebSphere managed object " + obj + ".", e);
        }
        catch (IllegalArgumentException e)
        {
            throw new CallHelperException("Unable to invoke WebSphere managed object " + obj + ".", e);
        }
		catch (SQLException e) 
		{
            throw new CallHelperException("Unable to invoke WebSphere managed object " + obj + ".", e);
		}
    }
}
