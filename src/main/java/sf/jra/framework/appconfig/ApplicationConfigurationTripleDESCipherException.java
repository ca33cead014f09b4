/*
 * Wraps a cipher failure raised while ApplicationConfigurationManager decrypts an encrypted
 * property.
 */
package sf.jra.framework.appconfig;

public class ApplicationConfigurationTripleDESCipherException extends ApplicationConfigurationException
{
    private static final String MESSAGECODE = "S1GFL8";

    public ApplicationConfigurationTripleDESCipherException(String message, Throwable exception, Class yourClass)
    {
        super(message, exception, yourClass);
        // Replaces the code super already set.
        setMessageCode(MESSAGECODE);
    }
}
