package sf.jra.util.reflect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public final class ReflectUtil
{
    private ReflectUtil()
    {
    }

    /**
     * @return a dynamic proxy implementing the interface through the handler
     */
    public static Object newProxyInstance(Class iface, InvocationHandler handler)
    {
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class[] { iface }, handler);
    }
}
