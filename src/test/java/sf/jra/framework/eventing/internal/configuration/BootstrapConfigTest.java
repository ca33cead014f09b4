/*
 * Runs each test inside a separate class loader whose class path adds the eventing/config test
 * folder, so Bootstrap configures itself from the properties found there. The rule reloads this
 * test class in that loader and invokes the test method by reflection. Loggers, Bootstrap state
 * and ThreadBoundDiagnostic are then those of the reloaded copy. The tests log events and read the
 * resulting files from the temporary directory, parsing the audit file as XML to check layouts,
 * encryption, filters, the servlet LoggingFilter and request identifiers.
 */
package sf.jra.framework.eventing.internal.configuration;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.servlet.ServletException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import sf.jra.framework.eventing.LogFactory;
import sf.jra.framework.eventing.Log;
import sf.jra.framework.eventing.LogMessage;
import sf.jra.framework.eventing.exceptions.GeneralCheckedException;
import sf.jra.framework.eventing.exceptions.UnexpectedApplicationException;
import sf.jra.framework.eventing.filters.LoggingFilter;
import sf.jra.framework.eventing.internal.ThreadBoundDiagnostic;
import sf.jra.util.crypto.TripleDESCipher;

/**
 * A program with eventing/config on its class path: the library finds the files there through its
 * own class loader, so each test runs in a copy of the class path that holds that folder.
 */
public class BootstrapConfigTest {

    /**
     * Built once and shared by every test run through the rule. Bootstrap in that loader therefore
     * configures only once, and the log files collect the events of all those tests.
     */
    private static ClassLoader program;

    /**
     * Test methods must be public and take no arguments, because they are found with getMethod and
     * called on a fresh instance of the reloaded class.
     */
    @Rule
    public final TestRule inProgram = (base, description) -> new Statement() {
        public void evaluate() throws Throwable {
            // If this class was itself loaded by a URLClassLoader, the test runs in place without
            // the copied class path.
            if (BootstrapConfigTest.class.getClassLoader() instanceof URLClassLoader) {
                base.evaluate();
                return;
            }
            Thread thread = Thread.currentThread();
            ClassLoader before = thread.getContextClassLoader();
            // The context class loader points at the copy for the duration of the call. It is
            // restored in finally so later code sees the original.
            thread.setContextClassLoader(program());
            try {
                // Loads a second, separate definition of this class. Its statics, and the library
                // classes it reaches, are distinct from those of the JUnit-loaded copy.
                Class c = program().loadClass(description.getClassName());
                c.getMethod(description.getMethodName()).invoke(c.getDeclaredConstructor().newInstance());
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so JUnit reports the test's own assertion failure
                // or exception.
                throw e.getCause();
            } finally {
                thread.setContextClassLoader(before);
            }
        }
    };

    private static ClassLoader program() throws IOException {
        if (program == null) {
            // Points java.io.tmpdir at a folder under target before the copied classes are loaded,
            // so read() finds the log files there.
            File tmp = new File("target/eventing-config-tmp").getAbsoluteFile();
            tmp.mkdirs();
            System.setProperty("java.io.tmpdir", tmp.getPath());
            // Copies the JVM class path entry by entry and appends the config folder as the last
            // URL. The parent is the platform loader, so application classes are loaded again from
            // these URLs rather than delegated.
            String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
            URL[] urls = new URL[path.length + 1];
            for (int i = 0; i < path.length; i++)
                urls[i] = new File(path[i]).toURI().toURL();
            // getResource resolves against the JUnit loader's class path. The trailing slash makes
            // the URL a directory the URLClassLoader searches.
            urls[path.length] = BootstrapConfigTest.class.getResource("/eventing/config/");
            program = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
        }
        return program;
    }

    private static Log log() {
        return LogFactory.getLog(BootstrapConfigTest.class);
    }

    @Test
    public void logsThroughTheConfigurationOnTheClassPath() throws Exception {
        // The external configuration must have been found in the appended folder.
        assertTrue(Bootstrap.getEventingProducer().getExternalConfig().getPath().endsWith("/eventing/config/sfeventing.properties"));
        log().info("l-info");
        log().exit("l-exit");
        // entry() finds the audit record by its exact message text. logLevel is written in lower
        // case, and exit is a level of its own.
        assertEquals("info", entry("l-info").getAttribute("logLevel"));
        assertEquals("exit", entry("l-exit").getAttribute("logLevel"));
    }

    @Test
    public void sensitiveMessageIsEncryptedWithTheKeyFromTheKeyFile() throws Exception {
        LogMessage message = new LogMessage("card 4111", true);
        message.addExtendedData("pin", "1234");
        log().warn(message);
        // The sensitive entry is the one marked sensitivity high, and its key attribute is
        // expected to be 2.1.
        Element entry = find(audit().getElementsByTagName("entry"), "sensitivity", "high");
        assertEquals("2.1", entry.getAttribute("key"));
        // Both the message text and the extended-data value are encrypted with the key from the
        // key file.
        TripleDESCipher cipher = new TripleDESCipher("Y29uZmlnLXRlc3Qta2V5LTI0Ynl0ZXMh");
        assertEquals("card 4111", cipher.decrypt(child(entry, "message").getAttribute("text")));
        assertEquals("1234", cipher.decrypt(child(entry, "item").getAttribute("value")));
    }

    @Test
    public void securityAuditEventsGoToTheSecurityLogger() throws Exception {
        LogFactory.getSecurityAuditLogger(BootstrapConfigTest.class).logWarnEvent(new LogMessage("s-warn"));
        Element entry = entry("s-warn");
        assertEquals("security-audit", entry.getAttribute("logType"));
        assertEquals("security." + BootstrapConfigTest.class.getName(), child(entry, "reporter").getAttribute("class"));
        // The security audit event must appear in the audit file but not in the monitor log.
        assertFalse(read("monitor").contains("s-warn"));
    }

    /**
     * A checked exception carrying a correlation id prefix in its message, a message code,
     * extended data and a getter. The layout test expects the prefix stripped from the message and
     * the getter's value reported as an orderId item.
     */
    public static class OrderException extends GeneralCheckedException {
        public OrderException(Throwable cause) {
            super("[correlationId=x1] order failed", cause, OrderException.class);
            setMessageCode("ORD-1");
            addExtendedData("shop", "north");
        }

        public long getOrderId() {
            return 42;
        }
    }

    @Test
    public void layoutsAndFiltersFromTheLog4jProperties() throws Exception {
        IOException disk = new IOException("disk full");
        OrderException order = new OrderException(disk);
        log().error("o-error\nsecond line", order);

        // CorrelatedEventLayout
        Element entry = entry("o-error\nsecond line");
        // The entry's correlationId is the root GUID of the logged exception.
        assertEquals(order.getRootGuid(), entry.getAttribute("correlationId"));
        Element reporter = child(entry, "reporter");
        assertEquals("shop-core", reporter.getAttribute("archive"));
        assertEquals("B123", reporter.getAttribute("bid"));
        NodeList exceptions = entry.getElementsByTagName("exception");
        // One exception element for the outer exception and one for its cause, in that order.
        assertEquals(2, exceptions.getLength());
        Element outer = (Element) exceptions.item(0), cause = (Element) exceptions.item(1);
        assertEquals("order failed", outer.getAttribute("message"));
        assertEquals("ORD-1", outer.getAttribute("code"));
        assertEquals(order.getGuid(), outer.getAttribute("guid"));
        assertEquals("42", find(outer.getElementsByTagName("item"), "key", "orderId").getAttribute("value"));
        assertEquals("north", find(outer.getElementsByTagName("item"), "key", "shop").getAttribute("value"));
        assertEquals("shop-core", child(outer, "source").getAttribute("archive"));
        assertEquals(IOException.class.getName(), cause.getAttribute("name"));
        // The cause's GUID is obtained through the outer exception by passing the cause.
        assertEquals(order.getGuid(disk), cause.getAttribute("guid"));
        // the cause keeps only the frames it does not share with the outer exception
        assertEquals(1, child(cause, "stackTrace").getTextContent().split(" at ").length - 1);

        // MonitorLogLayout: one line per event, each a whole entry
        String[] lines = read("monitor").split(System.getProperty("line.separator"));
        // The monitor log must have one line per audit entry whose logType is standard.
        assertEquals(read("audit").split("logType=\"standard\"").length - 1, lines.length);
        // parse throws if a line is not a complete XML element on its own, which fails the test.
        for (int i = 0; i < lines.length; i++)
            parse(lines[i]);

        // TraceLogLayout with TraceLogFilter; BackupLogFilter
        log().trace("t-only");
        // The configured filters split these three events. The trace log gets only the trace
        // event, the backup log gets info and error, and the debug event lands in neither.
        log().debug("d-none");
        log().info("i-backup");
        String trace = read("trace"), backup = read("backup");
        // matches must cover the whole file, so every line of the trace log must be a TRACE line
        // ending in CRLF.
        assertTrue(trace.matches("(?s)(\\S+ TRACE \\S+ \\[main\\] [^\n]*\r\n)*"));
        assertTrue(trace.contains(" TRACE " + BootstrapConfigTest.class.getName() + " [main] t-only"));
        assertTrue(backup.contains("INFO - i-backup") && backup.contains("ERROR - o-error"));
        assertFalse(backup.contains("t-only") || backup.contains("d-none"));
        log().trace("t-failed", new IOException("t-cause"));
        // A throwable is written on the line after the message, again separated by CRLF.
        assertTrue(read("trace").contains("t-failed\r\njava.io.IOException: t-cause"));

        // a LevelEX level in the configuration: EXIT lets ENTER and EXIT through, not TRACE
        Log filters = LogFactory.getLog(LoggingFilter.class);
        filters.enter("x-enter");
        filters.exit("x-exit");
        filters.trace("x-trace");
        // entry() returns null for text that is not in the audit file, so this checks presence and
        // absence in one line.
        assertTrue(entry("x-enter") != null && entry("x-exit") != null && entry("x-trace") == null);
    }

    @Test
    public void loggingFilterPutsTheRequestOnEvents() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/shop/cart");
        request.setQueryString("id=7");
        // The chain lambda logs while the filter is running, so the request data is attached to
        // that event.
        new LoggingFilter().doFilter(request, new MockHttpServletResponse(), (req, resp) -> log().info("r-in"));
        Element node = child(entry("r-in"), "request");
        // The HTTP method is recorded in lower case.
        assertEquals("get", node.getAttribute("method"));
        assertEquals("/shop/cart", node.getAttribute("path"));
        assertEquals("id=7", node.getAttribute("queryString"));
        ThreadBoundDiagnostic tbd = ThreadBoundDiagnostic.getInstance();
        // After doFilter returns, the thread-bound request data is cleared, so the next event
        // carries no request element.
        assertTrue(tbd.getRequestURL() == null && tbd.getQueryString() == null);
        log().info("r-out");
        assertNull(child(entry("r-out"), "request"));

        IllegalStateException broken = new IllegalStateException("broken cart");
        try {
            new LoggingFilter().doFilter(request, new MockHttpServletResponse(), (req, resp) -> {
                // The ServletException must come back out with its root cause wrapped in
                // UnexpectedApplicationException, which holds the original cause.
                throw new ServletException("failed", broken);
            });
            fail();
        } catch (ServletException e) {
            assertSame(broken, ((UnexpectedApplicationException) e.getRootCause()).getCause());
        }
        // The filter also logs an event for the failure, and that event still carries the request
        // path.
        assertEquals("/shop/cart", child(entry("Unexpected exception caught at web container boundary."), "request")
                .getAttribute("path"));
    }

    @Test
    public void customInstanceIdAndUniqueEventId() throws Exception {
        ThreadBoundDiagnostic tbd = ThreadBoundDiagnostic.getInstance();
        // The second argument sets a custom instance id, which becomes the entry's requestGuid.
        LogFactory.getLog(BootstrapConfigTest.class, "batch-7").info("c-1");
        log().info("c-2");
        assertEquals("batch-7", entry("c-1").getAttribute("requestGuid"));
        // The unique event id is the instance id, #, then a per-request counter. Two events have
        // been logged, so the counter is 2; newRequest resets it to 0.
        assertEquals("batch-7#2", tbd.getUniqueEventId());
        tbd.newRequest();
        assertEquals("batch-7#0", tbd.getUniqueEventId());
        // An empty custom id makes the generated request id the prefix instead. After newRequest
        // and one event, the id is requestGuid#1.
        tbd.setCustomLocalInstanceId("");
        tbd.newRequest();
        log().info("c-3");
        assertEquals(entry("c-3").getAttribute("requestGuid") + "#1", tbd.getUniqueEventId());
        assertFalse(tbd.getRequestId().length() == 0);
    }

    /** ${logPath=name} in the configuration is <tmpdir>/name.log */
    private static String read(String log) throws IOException {
        // Log files are read as UTF-8 from the directory that program() set.
        return new String(Files.readAllBytes(new File(System.getProperty("java.io.tmpdir"), log + ".log").toPath()), "UTF-8");
    }

    private static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
                .getDocumentElement();
    }

    private static Element audit() throws Exception {
        // The audit file holds a series of entry elements with no root element, so it is wrapped
        // in one before parsing.
        return parse("<log>" + read("audit") + "</log>");
    }

    /** The entry whose message has the text, or null. */
    private static Element entry(String text) throws Exception {
        // Uses the first message whose text attribute equals the text exactly; its parent element
        // is the entry.
        Element message = find(audit().getElementsByTagName("message"), "text", text);
        return message == null ? null : (Element) message.getParentNode();
    }

    /**
     * Linear search that returns the first element whose attribute equals value, or null.
     */
    private static Element find(NodeList nodes, String attribute, String value) {
        for (int i = 0; i < nodes.getLength(); i++)
            if (value.equals(((Element) nodes.item(i)).getAttribute(attribute)))
                return (Element) nodes.item(i);
        return null;
    }

    private static Element child(Element parent, String name) {
        // Returns the first descendant with that name at any depth, or null when there is none.
        return (Element) parent.getElementsByTagName(name).item(0);
    }
}
