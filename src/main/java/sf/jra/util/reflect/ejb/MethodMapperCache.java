/*
 * A two-level cache. The outer map holds one MethodMapper per pair of business and target
 * interface. Each mapper keeps its own map from business method to target method, resolved on
 * first use by name and parameter types. Each level locks only its own map, so resolving a method
 * for one pair does not block lookups for another pair.
 */
package sf.jra.util.reflect.ejb;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Arrays;

/**
 * Holds one {@link IMethodMapper} per business and target interface pair. Safe to share between
 * threads.
 */
public class MethodMapperCache
{
    private final Map mappers = new HashMap();

    public IMethodMapper getMethodMapper(Class businessInterface, Class targetInterface)
    {
        // List equality compares elements, so equal pairs find the same entry. Order counts: (A,
        // B) and (B, A) are separate keys.
        List key = Arrays.asList(new Class[] { businessInterface, targetInterface });
        synchronized (mappers)
        {
            IMethodMapper mapper = (IMethodMapper) mappers.get(key);
            if (mapper == null)
            {
                mapper = new MethodMapper(businessInterface, targetInterface);
                mappers.put(key, mapper);
            }
            return mapper;
        }
    }

    private static class MethodMapper implements IMethodMapper
    {
        private final Class businessInterface;
        private final Class targetInterface;
        /**
         * Filled lazily, one entry per business method actually called.
         */
        private final Map methods = new HashMap();

        MethodMapper(Class businessInterface, Class targetInterface)
        {
            this.businessInterface = businessInterface;
            this.targetInterface = targetInterface;
        }

        public Method getRequiredMappedMethod(Method businessMethod)
        {
            synchronized (methods)
            {
                Method mapped = (Method) methods.get(businessMethod);
                if (mapped == null)
                {
                    try
                    {
                        // getMethod finds only public methods, including those inherited from
                        // superinterfaces, and ignores the return type. For example,
                        // placeOrder(String) maps to the target's placeOrder(String) whatever that
                        // method returns.
                        mapped = targetInterface.getMethod(businessMethod.getName(), businessMethod.getParameterTypes());
                    }
                    catch (NoSuchMethodException e)
                    {
                        // A failed lookup is not cached, so a later call tries again.
                        throw new IllegalArgumentException("Method " + businessMethod + " of " + businessInterface.getName()
                                + " has no counterpart in " + targetInterface.getName(), e);
                    }
                    methods.put(businessMethod, mapped);
                }
                return mapped;
            }
        }
    }
}
