package sf.jra.util.crypto;

/**
 * Thrown when a TripleDES key cannot be used or a value cannot be encrypted or decrypted.
 */
public class TripleDESCipherException extends RuntimeException
{
    public TripleDESCipherException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
