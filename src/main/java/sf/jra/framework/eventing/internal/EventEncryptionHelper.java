package sf.jra.framework.eventing.internal;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.helpers.LogLog;

import sf.jra.framework.eventing.LogMessage;
import sf.jra.util.crypto.CipherSupport;
import sf.jra.util.crypto.TripleDESCipher;
import sf.jra.util.crypto.TripleDESCipherException;
import sf.jra.util.io.IOUtil;

/**
 * This helper class is responsible for providing an encrypted view of the data contained within the 
 * {@link LogMessage log message}.
 * 
 */
public class EventEncryptionHelper {

    private static final String KEY = "key";
    private static final String KEY_VERSION = "keyVersion";
    
    private CipherSupport cipher;
    private String keyVersion;

	/**
	 * Generates an instance of {@link EventEncryptionHelper} based on the properties loaded from the supplied URL.
	 * @param url - The location of the properties for the cipher. These are expected to be
     * in the form of:
     *  key=<algorithms-specific-data>
     *  keyVersion=<num.num>
     * @return EventEncryptionHelper The EventEncryptionHelper which has been constructed according to the
     *  supplied properties. 
	 */
    public static EventEncryptionHelper loadFromResource(final URL url) {

    	if (url == null) {
            throw new IllegalArgumentException("The URL provided for the encryption properties was not supplied.");
        }

        // Loads the encryption properties
        final Properties props = new Properties();
        InputStream stream = null;
        try {
            System.out.println("[sfeventing.info] EventEncrypionHelper: Processing crypto configuration file from " + url);
            stream = url.openStream();
            props.load(stream);
        } catch (final IOException ioe) {
            throw new ConfigurationException("Unable to load properties from " + url, ioe);
        } finally {
            if (stream != null) IOUtil.close(stream);
        }

        final CipherSupport cipher = new TripleDESCipher(props.getProperty(KEY));
        return new EventEncryptionHelper(cipher, props.getProperty(KEY_VERSION));
    }


    public static EventEncryptionHelper defaultInstance() {
    	//An instance sufficient when no encryption configuration is loaded
        System.out.println("[sfeventing.info] EventEncrypionHelper: Initialized with default values.");
        final String dummyKey = "AQIDBAUGBwgJCgsMDQ4PEBESExQVFhcY";
        final String dummyVersion = "X.X";
        final CipherSupport cipher = new TripleDESCipher(dummyKey);
        return new EventEncryptionHelper(cipher, dummyVersion);
    }
	
	
    public EventEncryptionHelper(final CipherSupport cipher, final String version) {
        this.cipher = cipher;
        keyVersion = version;
    }

    /**
     * Encrypts the message and extended data of the supplied log message in place and returns the same
     * log message.
     * @throws TripleDESCipherException if the cipher fails, so that no partly clear message is logged.
     */
    public LogMessage encrypt(final LogMessage msg) {
        try {
            final Object msgObject = msg.getMessage();
            if (msgObject != null) {
                msg.setMessage(cipher.encrypt(msgObject.toString()));
            }

            final Map map = msg.getExtendedDataTypes();
            final Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                final String key = (String) iterator.next();
                msg.addExtendedData(key, cipher.encrypt((String) map.get(key)));
            }
        } catch (TripleDESCipherException e) {
            final String message = "S1GKBQ Exception caught while encrypting message : " + e.getMessage();

            LogLog.error(message, e);
            throw e;
        }
		return msg;
    }
    /**
     * Retrieves the version of the key which is used to encrypt the data.
     * @return String The key's version
     */
    public String getKeyVersion() {
        return keyVersion;
    }
}
