package sf.jra.framework.eventing.internal;

/**
 * Thrown when eventing cannot be configured. It is raised while the eventing framework itself
 * starts, so it is a plain runtime exception that needs no eventing.
 */
public class ConfigurationException extends RuntimeException
{
    public ConfigurationException(String message)
    {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
