/*
 * Checks that TripleDESCipher gives back text with non-ASCII characters under the same key, and
 * that neither the output shows the text nor toString shows the key. A wrong key must not give the
 * text back, and malformed values or an unusable key must fail with TripleDESCipherException.
 */
package sf.jra.util.crypto;

import static org.junit.Assert.*;

import org.junit.Test;

public class TripleDESCipherTest {

    private static final String KEY = "AQIDBAUGBwgJCgsMDQ4PEBESExQVFhcY";

    @Test
    public void decryptsBackWithTheKeyOnly() {
        String secret = new TripleDESCipher(KEY).encrypt("p@ss wörd");
        assertFalse(secret.contains("p@ss"));
        assertEquals("p@ss wörd", new TripleDESCipher(KEY).decrypt(secret));
        assertFalse(new TripleDESCipher(KEY).toString().contains(KEY));
        // without an integrity check a wrong key may pass the padding check, but never gives the text back
        assertFalse("p@ss wörd".equals(decrypt("Y21oShhyUQHhj9Zsq6G1KAX1Zxt1OWFo", secret)));
        // Both malformed cipher texts end in the exception, which the helper turns into "failed".
        assertEquals("failed", decrypt(KEY, "not a value!"));
        assertEquals("failed", decrypt(KEY, "AAAA"));
        assertEquals("failed", decrypt("c2hvcnQ=", secret));
    }

    /**
     * Maps TripleDESCipherException to "failed", so each failure case can be checked with a single
     * assertEquals.
     */
    private static String decrypt(String key, String value) {
        try {
            return new TripleDESCipher(key).decrypt(value);
        } catch (TripleDESCipherException e) {
            return "failed";
        }
    }
}
