package sf.jra.util.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invokes a method reflectively. When the target throws, the exception goes through one of the
 * handle methods, which subclasses override to translate it; errors pass through.
 */
public class MethodInvocationTemplate
{
    public Object invoke(Method method, Object target, Object[] args) throws Exception
    {
        try
        {
            return method.invoke(target, args);
        }
        catch (InvocationTargetException e)
        {
            Throwable t = e.getTargetException();
            if (t instanceof RuntimeException)
            {
                throw handleInvocationRuntimeException(method, target, args, (RuntimeException) t);
            }
            if (t instanceof Exception)
            {
                throw handleInvocationCheckedException(method, target, args, (Exception) t);
            }
            throw (Error) t;
        }
    }

    /**
     * @return the exception to throw; by default the one given
     */
    protected RuntimeException handleInvocationRuntimeException(Method method, Object target, Object[] args, RuntimeException exception)
    {
        return exception;
    }

    /**
     * @return the exception to throw; by default the one given
     */
    protected Exception handleInvocationCheckedException(Method method, Object target, Object[] args, Exception exception)
    {
        return exception;
    }
}
