package sf.jra.util.beans.configure;

/**
 * Thrown when a bean cannot be configured from properties.
 */
public class BeanConfigurationException extends RuntimeException
{
    public BeanConfigurationException(String message)
    {
        super(message);
    }
}
