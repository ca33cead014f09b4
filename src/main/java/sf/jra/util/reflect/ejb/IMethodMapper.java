package sf.jra.util.reflect.ejb;

import java.lang.reflect.Method;

/**
 * Maps the methods of a business interface to those of a target interface.
 */
public interface IMethodMapper
{
    /**
     * @return the target interface's method with the business method's name and parameter types
     */
    Method getRequiredMappedMethod(Method businessMethod);
}
