/*
 * Checks ApplicationConfigurationManager.load in three ways: with each kind of resource, with an
 * encrypted value plus a separate key resource, and with failure cases. Each failure case is
 * checked for its exact exception class.
 */
package sf.jra.framework.appconfig;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.Properties;

import org.junit.Test;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

import sf.jra.util.crypto.TripleDESCipher;
import sf.jra.util.resource.Resource;

public class ApplicationConfigurationManagerTest
{
    /**
     * The classpath file at this path must contain greeting=hello, since every resource kind is
     * expected to yield it.
     */
    private static final String PATH = "sf/jra/framework/appconfig/ApplicationConfigurationManagerTest.properties";

    private final ApplicationConfigurationManager manager = new ApplicationConfigurationManager();

    /** Writes a properties file and returns a URLResource on it. */
    static Resource file(String text) throws Exception
    {
        // A new temporary file per call, removed when the JVM exits.
        File f = File.createTempFile("appconfig", ".properties");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return new URLResource(f.toURI().toURL().toString());
    }

    /**
     * The same text serves as the encryption key in the tests and as the content of the key
     * resources.
     */
    static final String KEY = "jxNh07A7XuZAbQeSMqjZWNUBiSm8479J";

    @Test
    public void loadsFromClasspathClassUrlAndJndiResources() throws Exception
    {
        URL url = getClass().getClassLoader().getResource(PATH);
        // Binds the URL in a fresh JNDI context, so the URLJndiResource below can look it up.
        SimpleNamingContextBuilder.emptyActivatedContextBuilder().bind("java:comp/env/url/appConfig", url);

        // The class-based resource without a name is expected to find the file named after this
        // test class, which is the same file as PATH.
        Resource[] resources = { new ClasspathResource(PATH), new ClassResource(getClass()),
            new URLResource(url.toString()), new URLJndiResource("java:comp/env/url/appConfig") };
        for (int i = 0; i < resources.length; i++)
        {
            // The resource description is the assertion message, so a failure names the resource
            // kind.
            assertEquals(resources[i].getResourceDescription(), "hello", manager.load(resources[i]).getProperty("greeting"));
        }
    }

    @Test
    public void decryptsEncryptedValuesUnderTheKeyWithoutSuffix() throws Exception
    {
        String encrypted = new TripleDESCipher(KEY).encrypt("secret");
        // The entry name in the key resource is arbitrary; only its value is used as the key.
        Properties props = manager.load(file("db.user=scott\ndb.password.ENCRYPTED=" + encrypted + "\n"),
                                        file("anyName=" + KEY + "\n"));
        // The decrypted value appears under the name without the .ENCRYPTED suffix. The encrypted
        // entry and plain entries stay unchanged.
        assertEquals("secret", props.getProperty("db.password"));
        assertEquals("scott", props.getProperty("db.user"));
        assertEquals(encrypted, props.getProperty("db.password.ENCRYPTED"));
    }

    @Test
    public void failures() throws Exception
    {
        // Replaces any earlier bindings with an empty context, so the "none" lookup below finds
        // nothing.
        SimpleNamingContextBuilder.emptyActivatedContextBuilder();
        Resource config = file("db.password.ENCRYPTED=" + new TripleDESCipher(KEY).encrypt("secret") + "\n");
        // Missing classpath, class and JNDI resources fail as resource exceptions. A URL to a
        // missing file fails as a load exception instead.
        assertFails(ApplicationConfigurationResourceException.class, new ClasspathResource("appconfig/none.properties"), null);
        assertFails(ApplicationConfigurationResourceException.class, new ClassResource(getClass(), "none.properties"), null);
        assertFails(ApplicationConfigurationResourceException.class, new URLJndiResource("java:comp/env/url/none"), null);
        assertFails(ApplicationConfigurationLoadException.class, new URLResource("file:/nonexistent/none.properties"), null);
        // A key resource with two entries fails with the base exception class.
        assertFails(ApplicationConfigurationException.class, config, file("a=" + KEY + "\nb=" + KEY + "\n"));
        // Decrypting under a key other than the one used to encrypt fails as a cipher exception,
        // and so does non-Base64 cipher text.
        assertFails(ApplicationConfigurationTripleDESCipherException.class, config, file("k=vLYxg8vfZ9YT9AS5yHrfhUaz5aii77wg\n"));
        assertFails(ApplicationConfigurationTripleDESCipherException.class, file("x.ENCRYPTED=%%%\n"), file("k=" + KEY + "\n"));
    }

    private void assertFails(Class expected, Resource resource, Resource key)
    {
        try
        {
            // With no key resource, the one-argument load is used.
            Properties props = key == null ? manager.load(resource) : manager.load(resource, key);
            // Reached only when loading unexpectedly succeeds.
            fail("loaded " + props);
        }
        catch (ApplicationConfigurationException e)
        {
            // Compares exact classes, so a subclass of the expected exception does not pass.
            assertEquals(e.toString(), expected, e.getClass());
        }
    }
}
