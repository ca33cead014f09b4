package sf.jra.framework.appconfig;

import sf.jra.framework.eventing.UncheckedCorrelatedException;

/**
 * Type of exception thrown by many of the components in the appconfig
 * package.  Being unchecked, client code is not required to handle it.
 */
public class ApplicationConfigurationException extends UncheckedCorrelatedException
{
    /**
     * Message code set on every instance. Each subclass replaces it with its own after this
     * constructor runs.
     */
    private static final String MESSAGECODE = "S1GFL5";

    public ApplicationConfigurationException(String message, Throwable exception,
                                             Class yourClass)
    {
        super(message, exception, yourClass);
        initialize();
    }

    public ApplicationConfigurationException(Throwable exception, Class yourClass)
    {
        super(exception, yourClass);
        initialize();
    }

    public ApplicationConfigurationException(String message, Class yourClass)
    {
        super(message, yourClass);
        initialize();
    }

    /**
     * Private, so a subclass method with the same name does not override it. The parent and then
     * the child each set their own code in turn.
     */
    private void initialize()
    {
        setMessageCode(MESSAGECODE);
    }
}
