/*
 * Exercises PropertiesBeanConfigurator, which sets a bean's properties from Properties entries:
 * keys without a prefix, or keys under a given prefix and dot, are turned into String, int and
 * Class values. It also covers values decrypted with a key read from a second resource, and an
 * editor from a type map taking precedence. Unknown properties, text that cannot be converted and
 * nested keys end in BeanConfigurationException. Bean is the target in every case; props parses
 * text in memory, and file writes it to a temporary file for the URLResource form.
 */
package sf.jra.util.beans.configure;

import static org.junit.Assert.*;

import java.beans.PropertyEditorSupport;
import java.util.Collections;
import java.util.Properties;

import org.junit.Test;

import sf.jra.framework.appconfig.URLResource;
import sf.jra.util.crypto.TripleDESCipher;

public class PropertiesBeanConfiguratorTest
{
    /**
     * The assertions read the package-visible fields directly; the configurator fills them through
     * the setters.
     */
    public static class Bean
    {
        String name;
        int count;
        Class type;

        public void setName(String name) { this.name = name; }
        public void setCount(int count) { this.count = count; }
        public void setType(Class type) { this.type = type; }
    }

    private static Properties props(String text) throws Exception
    {
        Properties props = new Properties();
        props.load(new java.io.StringReader(text));
        return props;
    }

    @Test
    public void configuresStringPrimitiveAndClassPropertiesWithAndWithoutPrefix() throws Exception
    {
        // One property set serves both calls: configure(bean) takes only the keys without a dot
        // and does not fail on b.* or other.name, and configure(prefixed, "b") takes only the b.
        // keys.
        PropertiesBeanConfigurator configurator = new PropertiesBeanConfigurator(props(
            "name=plain\ncount=3\ntype=java.util.ArrayList\nb.name=prefixed\nb.count=4\nother.name=x\n"));
        Bean bean = new Bean();
        configurator.configure(bean);
        assertEquals("plain", bean.name);
        assertEquals(3, bean.count);
        assertEquals(java.util.ArrayList.class, bean.type);

        Bean prefixed = new Bean();
        configurator.configure(prefixed, "b");
        assertEquals("prefixed", prefixed.name);
        assertEquals(4, prefixed.count);
        // There is no b.type entry, so the prefixed bean keeps its null default instead of taking
        // the unprefixed type value.
        assertNull(prefixed.type);
    }

    @Test
    public void configuresFromResourceWithDecryptionKey() throws Exception
    {
        // The same key encrypts the test value and is written as entry k of the key resource, so
        // the configurator can decrypt name.ENCRYPTED into the name property.
        String key = "jxNh07A7XuZAbQeSMqjZWNUBiSm8479J";
        PropertiesBeanConfigurator configurator = new PropertiesBeanConfigurator(
            file("count=5\nname.ENCRYPTED=" + new TripleDESCipher(key).encrypt("secret") + "\n"), file("k=" + key + "\n"));
        Bean bean = new Bean();
        configurator.configure(bean);
        assertEquals("secret", bean.name);
        assertEquals(5, bean.count);
    }

    @Test
    public void customEditorFromTypeMapWins() throws Exception
    {
        // The editor upper-cases its text; getting "ABC" rather than "abc" shows that the type
        // map's editor replaced the default String conversion.
        PropertyEditorSupport upper = new PropertyEditorSupport()
        {
            public void setAsText(String text) { setValue(text.toUpperCase()); }
        };
        Bean bean = new Bean();
        new PropertiesBeanConfigurator(props("name=abc\n"), Collections.singletonMap(String.class, upper)).configure(bean);
        assertEquals("ABC", bean.name);
    }

    @Test
    public void failures() throws Exception
    {
        // Pairs of properties text and prefix (null means the unprefixed configure): an unknown
        // property, text that is not an int, an unknown property under prefix b, and a key nested
        // one level below the prefix.
        String[] keysAndIds = { "unknown=1", null, "count=abc", null,
            "b.unknown=1", "b", "b.name.x=1", "b" };
        for (int i = 0; i < keysAndIds.length; i += 2)
        {
            PropertiesBeanConfigurator configurator = new PropertiesBeanConfigurator(props(keysAndIds[i]));
            try
            {
                if (keysAndIds[i + 1] == null) configurator.configure(new Bean());
                else configurator.configure(new Bean(), keysAndIds[i + 1]);
                // Reached only when configure did not throw; the failing entry becomes the
                // message.
                fail(keysAndIds[i]);
            }
            catch (BeanConfigurationException e)
            {
                // expected
            }
        }
    }

    private static URLResource file(String text) throws Exception
    {
        // The file is written as ISO-8859-1 bytes, deleted when the JVM exits, and passed on as a
        // file URL string.
        java.io.File f = java.io.File.createTempFile("beans", ".properties");
        f.deleteOnExit();
        java.nio.file.Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
        return new URLResource(f.toURI().toURL().toString());
    }
}
