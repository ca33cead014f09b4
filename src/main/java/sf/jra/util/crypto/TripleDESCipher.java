package sf.jra.util.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * TripleDES (DESede) cipher. The key is the Base64 text of a 24 byte DESede key; encrypted values
 * are Base64 text of the cipher's output.
 */
public class TripleDESCipher implements CipherSupport
{
    private static final String ALGORITHM = "DESede";

    private final SecretKey key;

    public TripleDESCipher(String key)
    {
        try
        {
            byte[] keyBytes = Base64.getMimeDecoder().decode(key);
            this.key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESedeKeySpec(keyBytes));
        }
        catch (GeneralSecurityException e)
        {
            throw new TripleDESCipherException("Invalid TripleDES key.", e);
        }
        catch (RuntimeException e)
        {
            throw new TripleDESCipherException("Invalid TripleDES key.", e);
        }
    }

    /**
     * A null value has nothing to encrypt and stays null.
     */
    public String encrypt(String clearText)
    {
        if (clearText == null)
        {
            return null;
        }
        try
        {
            byte[] encrypted = createCipher(Cipher.ENCRYPT_MODE).doFinal(clearText.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(encrypted);
        }
        catch (GeneralSecurityException e)
        {
            throw new TripleDESCipherException("Unable to encrypt value.", e);
        }
    }

    public String decrypt(String cipherText)
    {
        try
        {
            // Strict decoding: the MIME decoder skips foreign characters, so non-Base64 text would
            // decrypt to an empty value instead of failing.
            byte[] encrypted = Base64.getDecoder().decode(cipherText.replaceAll("\\s", ""));
            return new String(createCipher(Cipher.DECRYPT_MODE).doFinal(encrypted), StandardCharsets.UTF_8);
        }
        catch (GeneralSecurityException e)
        {
            throw new TripleDESCipherException("Unable to decrypt value.", e);
        }
        catch (RuntimeException e)
        {
            throw new TripleDESCipherException("Unable to decrypt value.", e);
        }
    }

    /**
     * A cipher per call: a Cipher instance is not safe to share between threads.
     */
    private Cipher createCipher(int mode) throws GeneralSecurityException
    {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, key);
        return cipher;
    }

    /**
     * Never shows the key.
     */
    public String toString()
    {
        return "TripleDESCipher[" + ALGORITHM + "]";
    }
}
