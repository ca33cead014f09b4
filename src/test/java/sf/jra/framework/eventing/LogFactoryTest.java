/*
 * Checks eventing with no configuration files on the class path. A static block tees System.out
 * into an in-memory buffer when the class loads, so whatever the console appender writes can be
 * searched afterwards. The first test checks the chosen runtime and producer, that every level is
 * enabled, and the console line format for each level and for the security audit logger. The
 * second test adds a log4j WriterAppender with CorrelatedEventLayout to the root logger and
 * decrypts the sensitive message text with the default key.
 */
package sf.jra.framework.eventing;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

import sf.jra.framework.eventing.internal.configuration.Bootstrap;
import sf.jra.framework.eventing.internal.configuration.DefaultInitializationProcedure;
import sf.jra.framework.eventing.internal.producer.DefaultEventingProducer;
import sf.jra.framework.eventing.internal.runtime.JavaRuntimeEnvironment;
import sf.jra.framework.eventing.log4j.CorrelatedEventLayout;
import sf.jra.util.crypto.TripleDESCipher;

/**
 * A standalone program without sfeventing.properties or eventingCryptoKey.properties: eventing
 * writes to the console and encrypts with the default key.
 */
public class LogFactoryTest {

    /**
     * Holds every byte written to System.out after the static block replaces it. It is never
     * cleared, so each assertion also searches the output of earlier tests.
     */
    private static final ByteArrayOutputStream CONSOLE = new ByteArrayOutputStream();

    static {
        // the console appender takes System.out when Bootstrap configures it
        System.setOut(new PrintStream(new FilterOutputStream(System.out) {
            // Sends each byte on to the real stdout and copies it into CONSOLE, so output is still
            // shown while it is captured.
            public void write(int b) throws IOException {
                super.write(b);
                CONSOLE.write(b);
            }
        }, true));
    }

    /**
     * Flushes first so that bytes still held by the PrintStream reach CONSOLE before it is read.
     */
    private static String console() {
        System.out.flush();
        return CONSOLE.toString();
    }

    @Test
    public void withoutConfigurationEveryLevelGoesToTheConsole() {
        Log log = LogFactory.getLog(LogFactoryTest.class);
        assertTrue(Bootstrap.getRuntimeEnvironment() instanceof JavaRuntimeEnvironment);
        assertTrue(Bootstrap.getEventingProducer() instanceof DefaultEventingProducer);
        // Bootstrap writes the initialization procedure it picked to the console. With no
        // configuration, that procedure is the default one.
        assertTrue(console().contains("InitializationProcedure: " + DefaultInitializationProcedure.class.getName()));
        assertTrue(log.isTraceEnabled() && log.isDebugEnabled() && log.isInfoEnabled() && log.isWarnEnabled()
                && log.isErrorEnabled() && log.isFatalEnabled());

        log.trace("m-trace");
        log.enter("m-enter");
        log.exit("m-exit");
        log.debug("m-debug");
        log.info("m-info");
        log.warn("m-warn");
        log.error("m-error");
        // Only a throwable is passed here, yet the loop below expects its message, m-fatal, on the
        // message line.
        log.fatal(new IOException("m-fatal"));
        LogFactory.getSecurityAuditLogger(LogFactoryTest.class).logInfoEvent(new LogMessage("m-audit"));
        String nl = System.getProperty("line.separator");
        // Each event is expected as the level, the thread name in brackets, the logger name, a
        // line break, then the message. ENTER and EXIT appear as levels of their own.
        String[] levels = { "TRACE", "ENTER", "EXIT", "DEBUG", "INFO", "WARN", "ERROR", "FATAL" };
        for (int i = 0; i < levels.length; i++)
            assertTrue(levels[i], console().contains(levels[i] + " [main] " + LogFactoryTest.class.getName() + nl + "m-"
                    + levels[i].toLowerCase() + nl));
        // The audit logger is named after the class with a security. prefix.
        assertTrue(console().contains("INFO [main] security." + LogFactoryTest.class.getName() + nl + "m-audit"));
    }

    @Test
    public void sensitiveMessageIsEncryptedWithTheDefaultKey() {
        StringWriter xml = new StringWriter();
        Logger.getRootLogger().addAppender(new WriterAppender(new CorrelatedEventLayout(), xml));
        LogMessage msg = new LogMessage("card 4111", true);
        // A null extended-data value is expected to appear as an empty value attribute in the XML.
        msg.addExtendedData("by", null);
        LogFactory.getLog(LogFactoryTest.class).info(msg);
        // The plaintext must not reach the console; only the XML entry carries it, encrypted.
        assertFalse(console().contains("card 4111"));
        assertTrue(xml.toString(), xml.toString().contains("<item key=\"by\" value=\"\""));
        // DOTALL lets .* run across the lines between the entry's start tag, which carries the
        // sensitivity and key attributes, and its message element. Group 1 captures the encrypted
        // message text.
        Matcher m = Pattern.compile(" sensitivity=\"high\" key=\"X.X\">.*<message text=\"([^\"]*)\"", Pattern.DOTALL)
                .matcher(xml.toString());
        assertTrue(xml.toString(), m.find());
        // Decrypting with the default key must give back the original text.
        assertEquals("card 4111", new TripleDESCipher("AQIDBAUGBwgJCgsMDQ4PEBESExQVFhcY").decrypt(m.group(1)));
    }
}
