/*
 * Caches one BeanDescriptor per class in a static map, so each class is introspected at most once.
 * Later requests return that same instance.
 */
package sf.jra.util.beans;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the descriptor of a bean class, built once per class.
 */
public final class BeanIntrospector
{
    private static final Map CACHE = new HashMap();

    private BeanIntrospector()
    {
    }

    public static BeanDescriptor getBeanDescriptor(Class type)
    {
        // The lookup and the put sit under one lock, so two threads cannot both build a descriptor
        // for the same class.
        synchronized (CACHE)
        {
            BeanDescriptor descriptor = (BeanDescriptor) CACHE.get(type);
            if (descriptor == null)
            {
                descriptor = new BeanDescriptor(type);
                CACHE.put(type, descriptor);
            }
            return descriptor;
        }
    }
}
