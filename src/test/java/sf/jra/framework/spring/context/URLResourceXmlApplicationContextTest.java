package sf.jra.framework.spring.context;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

import sf.jra.util.crypto.TripleDESCipher;

public class URLResourceXmlApplicationContextTest
{
    /**
     * enc and the processor bean both use this key, so values encrypted here decrypt during
     * refresh.
     */
    private static final String KEY = "jxNh07A7XuZAbQeSMqjZWNUBiSm8479J";

    public static class Bean
    {
        /**
         * The assertions read these fields directly; a and b are set only by the constructor,
         * value only by the setter.
         */
        String a, b, value;

        public Bean() {}
        public Bean(String a, String b) { this.a = a; this.b = b; }
        public void setValue(String value) { this.value = value; }
    }

    private static String enc(String clear)
    {
        // Uses the same key the processor receives, so for example "secret" comes back as "secret"
        // after refresh.
        return new TripleDESCipher(KEY).encrypt(clear);
    }

    /**
     * Binds the URL of a file holding the given beans at java:comp/env/url/springConfig and refreshes a
     * context on it and the class-path file.
     */
    private static URLResourceXmlApplicationContext refresh(String beans) throws Exception
    {
        File f = File.createTempFile("spring", ".xml");
        f.deleteOnExit();
        // Wraps the bean XML in a beans root that declares the Spring beans schema.
        Files.write(f.toPath(), ("<beans xmlns='http://www.springframework.org/schema/beans' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
            + " xsi:schemaLocation='http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans-2.5.xsd'>" + beans + "</beans>").getBytes("UTF-8"));
        // Reuses the builder if an earlier call activated one, otherwise activates an empty one;
        // each call binds the new file's URL under the same name.
        SimpleNamingContextBuilder builder = SimpleNamingContextBuilder.getCurrentContextBuilder();
        if (builder == null) builder = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
        builder.bind("java:comp/env/url/springConfig", f.toURI().toURL());
        // The locations come with leading newlines and indentation, so refresh succeeds only if
        // the list is split and each entry trimmed.
        URLResourceXmlApplicationContext context = new URLResourceXmlApplicationContext(
            "\n  jndi://java:comp/env/url/springConfig\n  sf/jra/framework/spring/context/classpath-beans.xml");
        context.refresh();
        return context;
    }

    private static String processor(String prefixProperty)
    {
        // The processor bean has no id; prefixProperty is extra XML placed inside it and is empty
        // for the default prefix.
        return "<bean class='sf.jra.framework.spring.context.TripleDesBeanProcessor'><property name='encryptionKey' value='"
            + KEY + "'/>" + prefixProperty + "</bean>";
    }

    private static String bean(String id, String body)
    {
        return "<bean id='" + id + "' class='" + Bean.class.getName() + "'>" + body + "</bean>";
    }

    @Test
    public void loadsJndiAndClasspathLocationsAndDecryptsValues() throws Exception
    {
        URLResourceXmlApplicationContext context = refresh(processor("")
            + bean("property", "<property name='value' value='TDS[" + enc("secret") + "]'/>")
            + bean("indexed", "<constructor-arg index='1' value='TDS[" + enc("two") + "]'/><constructor-arg index='0' value='one'/>")
            + bean("generic", "<constructor-arg value='TDS[" + enc("first") + "]'/><constructor-arg value='second'/>")
            + bean("none", "<property name='value'><null/></property>"));
        assertEquals("classpath", ((Bean) context.getBean("fromClasspath")).value);
        assertEquals("secret", ((Bean) context.getBean("property")).value);
        // The indexed arguments were given in reverse order and only index 1 was encrypted, so
        // "two" must still land in b after decryption.
        Bean indexed = (Bean) context.getBean("indexed");
        assertEquals("one", indexed.a);
        assertEquals("two", indexed.b);
        // Arguments without an index are decrypted too and keep their order.
        Bean generic = (Bean) context.getBean("generic");
        assertEquals("first", generic.a);
        assertEquals("second", generic.b);
        // A <null/> value passes through the processor as null.
        assertNull(((Bean) context.getBean("none")).value);
        context.close();
    }

    @Test
    public void customPrefixAndUndecryptableValue() throws Exception
    {
        URLResourceXmlApplicationContext context = refresh(processor("<property name='propertyPrefix' value='ENC'/>")
            + bean("custom", "<property name='value' value='ENC[" + enc("secret") + "]'/>")
            + bean("default", "<property name='value' value='TDS[" + enc("secret") + "]'/>"));
        assertEquals("secret", ((Bean) context.getBean("custom")).value);
        // With the prefix set to ENC, the TDS-wrapped text is not decrypted and reaches the bean
        // verbatim.
        assertEquals("TDS[" + enc("secret") + "]", ((Bean) context.getBean("default")).value);
        context.close();

        try
        {
            // "not encrypted" is not valid ciphertext, so decryption fails during refresh.
            refresh(processor("") + bean("bad", "<property name='value' value='TDS[not encrypted]'/>"));
            fail("refreshed with an undecryptable value");
        }
        catch (SFSpringConfigurationException e)
        {
            // expected
        }
    }
}
