package sf.jra.util.lang;

/**
 * Loads and instantiates classes by name.
 */
public final class ClassUtil
{
    private ClassUtil()
    {
    }

    /**
     * Loads through the thread's context class loader first, then through the loader of this
     * class.
     */
    public static Class loadClass(String className) throws ClassNotFoundException
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null)
        {
            try
            {
                return Class.forName(className, true, loader);
            }
            catch (ClassNotFoundException e)
            {
                // falls back to this class's loader
            }
        }
        return Class.forName(className, true, ClassUtil.class.getClassLoader());
    }

    public static Class loadRequiredClass(String className)
    {
        try
        {
            return loadClass(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalArgumentException("Unable to load class " + className, e);
        }
    }

    public static Object newInstance(Class type)
    {
        try
        {
            return type.getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Unable to instantiate " + type.getName(), e);
        }
    }
}
