/*
 * Builds a simulated application server inside the test JVM. It runs an in-VM ActiveMQ broker,
 * binds the eventing names in Spring's mock JNDI, creates a local EJB home for the eventing
 * producer, and sets a context class loader that sees the application's EJB module. Events logged
 * through LogFactory then travel through the producer delegate to the JMS queue. There, a consumer
 * created during setup receives them as XML text messages. Static fields shared with the
 * connection factory subclass let one test take the broker down and count connection attempts.
 */
package sf.jra.framework.eventing.internal.producer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.security.PrivilegedAction;
import java.util.Collections;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.security.auth.Subject;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;
import org.w3c.dom.Element;

import com.ibm.websphere.runtime.ServerName;
import com.sun.security.auth.UserPrincipal;

import host.EJBContainer;
import host.ManagedQueueConnectionFactory;
import sf.jra.framework.eventing.Log;
import sf.jra.framework.eventing.LogFactory;
import sf.jra.framework.eventing.LogMessage;
import sf.jra.framework.eventing.internal.configuration.Bootstrap;
import sf.jra.framework.eventing.internal.runtime.WebSphereNDRuntimeEnvironment;

/**
 * Production eventing from the JNDI bindings of the server through the EventingProducer EJB
 * to the JMS queue (own JVM: Bootstrap configures itself once).
 */
public class ProductionEventingTest
{
    /**
     * Temporary folder bound as the SF root in JNDI; the server's log files are written under it.
     */
    @ClassRule
    public static final TemporaryFolder SF_ROOT = new TemporaryFolder();
    /**
     * Shared by all tests and reading the queue in order. Each test must take off every message it
     * causes, or a later test receives it.
     */
    private static MessageConsumer consumer;
    /**
     * While true, every queue connection attempt through the factory fails.
     */
    private static boolean brokerDown;
    /**
     * Counts createQueueConnection calls, including the ones that fail.
     */
    private static int connections;

    @BeforeClass
    public static void setUpServer() throws Exception
    {
        // The server name is in cell\node\server form. The tests expect it back as
        // cellA/nodeB/server1 and as cellA.nodeB.server1 in the log file name.
        System.setProperty(ServerName.PROPERTY, "cellA\\nodeB\\server1");
        // A non-persistent in-VM broker without JMX. The subclass counts queue connections and can
        // refuse them.
        ActiveMQConnectionFactory provider = new ActiveMQConnectionFactory("vm://localhost?broker.persistent=false&broker.useJmx=false")
        {
            public QueueConnection createQueueConnection() throws JMSException
            {
                connections++;
                if (brokerDown)
                {
                    throw new JMSException("broker down");
                }
                return super.createQueueConnection();
            }
        };
        Queue queue = new ActiveMQQueue("eventing");
        // the consumer's connection also keeps the in-VM broker up between sends
        javax.jms.Connection connection = provider.createConnection();
        connection.start();
        // An auto-acknowledge consumer on the same queue object that is bound for the producer.
        consumer = connection.createSession(false, Session.AUTO_ACKNOWLEDGE).createConsumer(queue);

        // Activates an empty mock JNDI context as the JVM's initial context, so the lookups are
        // served from the bindings below.
        SimpleNamingContextBuilder jndi = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
        // The init config is bound at Bootstrap's own JNDI name; the first test checks the
        // production setup that results.
        jndi.bind(Bootstrap.EVENTING_CONFIG_JNDI, resource("eventingInitConfig.properties"));
        jndi.bind("cell/persistent/str/Eventing_v2_SFROOT", SF_ROOT.getRoot().getPath());
        // Local home of the producer bean, followed by the queue connection factory, queue, key
        // URL and log configuration URL under java:comp/env.
        jndi.bind("java:comp/env/ejb/EventingProducer", EJBContainer.createLocalHome(EventingProducerLocalHome.class, EventingProducerBean.class));
        jndi.bind("java:comp/env/jms/eventing/qcf", new ManagedQueueConnectionFactory(provider));
        jndi.bind("java:comp/env/jms/eventing/queue", queue);
        jndi.bind("java:comp/env/url/eventing/encryptionKey", resource("encryptionKey.properties"));
        jndi.bind("java:comp/env/url/eventing/logConfig", resource("eventingJms.properties"));
        // the application's EJB module, inside the EAR directory, is on the context class loader
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { resource("shop.ear/shop-ejb.jar/") },
            ProductionEventingTest.class.getClassLoader()));
    }

    private static URL resource(String name)
    {
        return ProductionEventingTest.class.getResource("/productioneventing/" + name);
    }

    /**
     * Waits up to 10 seconds. If nothing arrives, receive returns null and getJMSPriority then
     * fails. Error events are expected at priority 9 and info events at 0.
     */
    private static Element receiveEntry(int priority) throws Exception
    {
        TextMessage message = (TextMessage) consumer.receive(10000);
        assertEquals(priority, message.getJMSPriority());
        // The text is trimmed before parsing so that surrounding whitespace does not break the XML
        // parse.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(message.getText().trim().getBytes("UTF-8"))).getDocumentElement();
    }

    private static String text(Element entry)
    {
        return node(entry, "message").getAttribute("text");
    }

    private static Element node(Element entry, String name)
    {
        return (Element) entry.getElementsByTagName(name).item(0);
    }

    @Test
    public void eventsReachTheQueueThroughTheEventingEJB() throws Exception
    {
        final Log log = LogFactory.getLog(ProductionEventingTest.class);
        // Logged outside any Subject, so the entry's user is expected to be the fixed value xxxx.
        log.error("payment refused");
        // A caller Subject with one principal whose name carries a realm prefix; inside doAs the
        // entry's user is the name without that prefix.
        Subject caller = new Subject(false, Collections.singleton(new UserPrincipal("defaultRealm/bob")), Collections.EMPTY_SET, Collections.EMPTY_SET);
        Subject.doAs(caller, new PrivilegedAction()
        {
            public Object run()
            {
                log.info("order shipped");
                // A sensitive message is encrypted with the key that the encryptionKey URL names.
                log.info(new LogMessage("card 4111", true));
                return null;
            }
        });

        // ProductionInitializationProcedure validated: the producer is the EJB's delegate, names resolved
        assertTrue(Bootstrap.getEventingProducer() instanceof EventingProducerDelegate);
        assertTrue(Bootstrap.getRuntimeEnvironment() instanceof WebSphereNDRuntimeEnvironment);

        // Messages arrive in logging order: first the error at priority 9, then the two info
        // events at priority 0.
        Element error = receiveEntry(9);
        assertEquals("error", error.getAttribute("logLevel"));
        assertTrue(text(error).contains("payment refused"));
        assertEquals("shop.ear", node(error, "context").getAttribute("ear"));
        assertEquals("Shop", node(error, "context").getAttribute("displayName"));
        // The backslashes of the server name become slashes in executionEnvironment.
        assertEquals("cellA/nodeB/server1", node(error, "context").getAttribute("executionEnvironment"));
        assertEquals("xxxx", node(error, "context").getAttribute("user"));

        Element info = receiveEntry(0);
        assertTrue(text(info).contains("order shipped"));
        assertEquals("bob", node(info, "context").getAttribute("user"));

        // the key the bean's encryptionKey URL names encrypts sensitive messages
        Element sensitive = receiveEntry(0);
        assertEquals("2.1", sensitive.getAttribute("key"));
        assertTrue(!text(sensitive).contains("4111"));
    }

    @Test
    public void logPathValuesAreTheServersLogFilePaths() throws Exception
    {
        LogFactory.getLog(ProductionEventingTest.class).info("to the file");
        // Takes the JMS copy of this event off the queue so later receives stay in step.
        receiveEntry(0);

        // The file name joins cell, node and server with dots, then adds the application display
        // name and the log name.
        String path = SF_ROOT.getRoot() + "/logs/events/cellA.nodeB.server1.Shop.events.log";
        assertEquals(path, Bootstrap.getRuntimeEnvironment().getLogFilePath("events"));
        assertTrue(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8").contains("INFO to the file"));
    }

    @Test
    public void appenderRetriesOnceAfterAJMSExceptionAndReportsOnce() throws Exception
    {
        Log log = LogFactory.getLog(ProductionEventingTest.class);
        PrintStream err = System.err;
        ByteArrayOutputStream reports = new ByteArrayOutputStream();
        // Captures System.err, where the appender reports delivery failures; the finally block
        // restores it.
        System.setErr(new PrintStream(reports, true));
        brokerDown = true;
        connections = 0;
        try
        {
            log.error("lost");
            log.error("lost too");
        }
        finally
        {
            brokerDown = false;
            System.setErr(err);
        }
        // Two events, each tried once plus one retry, give four connection attempts.
        assertEquals(4, connections);
        // With limit -1, split keeps trailing empty pieces, so the piece count minus one is the
        // number of occurrences. The failure must be reported once for both events.
        assertEquals(1, reports.toString().split("Could not write message in JMSAppender", -1).length - 1);

        // With the broker back, this event reaches the queue. The two lost events never do, so it
        // is the next message received.
        log.error("delivered");
        assertTrue(text(receiveEntry(9)).contains("delivered"));
    }
}
