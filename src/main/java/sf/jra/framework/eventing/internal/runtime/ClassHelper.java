/*
 * Reflection helper that wraps one loaded class and calls its public no-argument methods by name.
 * create turns a missing class into null instead of an error, so callers can probe for optional
 * classes. Method lookup and invoke failures become ConfigurationException.
 */
package sf.jra.framework.eventing.internal.runtime;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import sf.jra.framework.eventing.internal.ConfigurationException;

public class ClassHelper
{
	private final Class cl;
	public static ClassHelper create(final String className)
	{
		try
		{
			// NoClassDefFoundError is caught too, so a class whose dependencies are missing also
			// yields null.
			return new ClassHelper(Class.forName(className));
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
		catch (NoClassDefFoundError e)
		{
			return null;
		}
	}
	
	private ClassHelper(final Class cl)
	{
		this.cl = cl;
	}
	
	public Object invokeStaticMethodNoArgs(final String name)
	{
		final Method m;
		try
		{
			// The null parameter array selects the method with no parameters; any lookup failure,
			// including NoSuchMethodException, is wrapped.
			m = this.cl.getMethod(name, null);
		} catch(final Exception e) {
			
			throw new ConfigurationException(
				"Unable to find method \"" + name + "\" from class " + this.cl.getName(),
				e);
		}
		
		try
		{
			return m.invoke(null, null);
		} catch(final InvocationTargetException ite) {
			
			// Static calls wrap every exception the method throws, runtime ones included, whereas
			// invokeInstanceMethodNoArgs rethrows runtime exceptions unchanged.
			throw createUnableToInvokeException(m, ite.getTargetException());
		} catch(final IllegalArgumentException iae) {
		
			throw createUnableToInvokeException(m, iae);
		} catch(final IllegalAccessException iae) {
			
			throw createUnableToInvokeException(m, iae);
		}
	}
	
	public Object invokeInstanceMethodNoArgs(final Object target, final String name)
	{
		final Method m;
		try
		{
			m = this.cl.getMethod(name, null);
		} catch(final Exception e) {
			
			throw new ConfigurationException(
				"Unable to find method \"" + name + "\" from class " + this.cl.getName(),
				e);
		}
		
		try
		{
			return m.invoke(target, null);
		} catch(final InvocationTargetException ite) {
			
			final Throwable cause = ite.getCause();
			if ( cause instanceof RuntimeException )
			{
				// Unchecked exceptions from the target reach the caller as is; checked exceptions
				// and errors are wrapped.
				throw (RuntimeException) cause;
			}
			throw createUnableToInvokeException(m, cause);
		} catch(final IllegalArgumentException iae) {
			
			throw createUnableToInvokeException(m, iae);
		} catch(final IllegalAccessException iae) {
			
			throw createUnableToInvokeException(m, iae);
		}
	}
	
	private ConfigurationException createUnableToInvokeException(
		final Method m, final Throwable cause)
	{
		return new ConfigurationException(
			"Unable to dynamically invoke " + m, cause);
	}
}
