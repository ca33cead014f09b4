/*
 * Stand-in for WebSphere's WSCallHelper (the host is not to be had): it calls the named method on
 * the vendor object inside a WebSphere wrapper (or on the object itself when it wraps nothing).
 */
package com.ibm.websphere.rsadapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.sql.Wrapper;

public class WSCallHelper
{
    public static Object call(Object obj, String methodName, Object[] arguments, Class[] argumentClasses)
        throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        Object target = obj;
        try
        {
            if (obj instanceof Wrapper)
            {
                target = ((Wrapper) obj).unwrap(Object.class);
            }
        }
        catch (SQLException e)
        {
            throw new IllegalArgumentException(e);
        }
        Method method = target.getClass().getMethod(methodName, argumentClasses == null ? new Class[0] : argumentClasses);
        return method.invoke(target, arguments);
    }

    /**
     * As call; every failure is reported as an SQLException, as for a JDBC call.
     */
    public static Object jdbcCall(Class jdbcType, Object obj, String methodName, Object[] arguments, Class[] argumentClasses)
        throws SQLException
    {
        try
        {
            return call(obj, methodName, arguments, argumentClasses);
        }
        catch (InvocationTargetException e)
        {
            Throwable t = e.getTargetException();
            throw t instanceof SQLException ? (SQLException) t : new SQLException(t);
        }
        catch (NoSuchMethodException e)
        {
            throw new SQLException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new SQLException(e);
        }
    }
}
