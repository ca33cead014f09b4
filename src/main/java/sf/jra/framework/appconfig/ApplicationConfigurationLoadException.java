/*
 * Thrown by ApplicationConfigurationManager when reading properties from a URL fails with an
 * IOException.
 */
package sf.jra.framework.appconfig;

public class ApplicationConfigurationLoadException extends ApplicationConfigurationException
{
    private static final String MESSAGECODE = "S1GFL6";

    public ApplicationConfigurationLoadException(String message, Throwable exception,
                                                 Class yourClass)
    {
        super(message, exception, yourClass);
        initialize();
    }


    /**
     * Runs after the parent constructor, replacing the message code it set.
     */
    private void initialize()
    {
        setMessageCode(MESSAGECODE);
    }
}
