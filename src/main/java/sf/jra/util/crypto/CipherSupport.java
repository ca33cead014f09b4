package sf.jra.util.crypto;

/**
 * Encrypts and decrypts text.
 */
public interface CipherSupport
{
    String encrypt(String clearText);

    String decrypt(String cipherText);
}
