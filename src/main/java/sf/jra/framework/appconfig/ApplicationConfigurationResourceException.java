/*
 * Unchecked exception raised by the resource classes when a description, class loader or URL is
 * missing or cannot be resolved.
 */
package sf.jra.framework.appconfig;

public class ApplicationConfigurationResourceException extends ApplicationConfigurationException
{
    private static final String MESSAGECODE = "S1GFL7";

    public ApplicationConfigurationResourceException(String message, Throwable exception, Class yourClass)
    {
        super(message, exception, yourClass);
        // Set after super, replacing the message code the parent constructor assigned.
        setMessageCode(MESSAGECODE);
    }

    public ApplicationConfigurationResourceException(String message, Class yourClass)
    {
        super(message, yourClass);
        setMessageCode(MESSAGECODE);
    }
}
