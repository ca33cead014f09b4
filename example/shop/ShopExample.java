/*
 * Sets up a host environment inside one process before any eventing call: a server name system
 * property, an in-VM JMS broker with a consumer on the eventing queue, a mock JNDI context with
 * every binding eventing and the example bean look up, and a context class loader over the
 * application's EJB jar. Only after all of that does main make its first call into LogFactory. It
 * then prints what arrived on the queue and calls the orders bean through a delegate proxy.
 */
package shop;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

import com.ibm.websphere.runtime.ServerName;

import host.EJBContainer;
import host.ManagedQueueConnectionFactory;
import sf.jra.framework.ejb_2.client.local.LocalEJBBusinessDelegateProxy;
import sf.jra.framework.ejb_2.server.BaseStatelessSessionBean;
import sf.jra.framework.eventing.LogFactory;
import sf.jra.framework.eventing.internal.configuration.Bootstrap;
import sf.jra.framework.eventing.internal.producer.EventingProducerBean;
import sf.jra.framework.eventing.internal.producer.EventingProducerLocalHome;

/**
 * Example: plays the application server's part on the stand-ins (JNDI, JMS, EJB container,
 * server name, EAR layout), so that eventing starts in its production form; then, as an
 * application, logs an event, prints the XML that arrives on the eventing queue and calls a
 * session bean through a local business delegate.
 */
public class ShopExample
{
    /** The business interface of the example's session bean. */
    public interface Orders
    {
        String placeOrder(String item);
    }

    /**
     * Joins the EJB local object contract with the business interface, so a local object exposes
     * placeOrder directly.
     */
    public interface OrdersLocal extends EJBLocalObject, Orders
    {
    }

    public interface OrdersLocalHome extends EJBLocalHome
    {
        OrdersLocal create() throws CreateException;
    }

    /**
     * The bean class that the orders home at the JNDI binding below is built from.
     */
    public static class OrdersBean extends BaseStatelessSessionBean
    {
        /**
         * Empty, because the bean holds no state to prepare.
         */
        protected void doEjbCreate()
        {
        }

        public String placeOrder(String item)
        {
            // The logger field is inherited from the base bean, so this order also goes through
            // eventing.
            logger.info("order placed: " + item);
            return "order for " + item + " accepted";
        }
    }

    public static void main(String[] args) throws Exception
    {
        // the host: server name, JMS provider and queue, JNDI bindings, the application's EAR
        System.setProperty(ServerName.PROPERTY, "cell1\\node1\\server1");
        // The vm transport starts an embedded broker in this JVM with no persistence and no JMX.
        // The same factory is wrapped for the eventing binding below, so producer and consumer
        // share this broker.
        ActiveMQConnectionFactory provider = new ActiveMQConnectionFactory("vm://localhost?broker.persistent=false&broker.useJmx=false");
        Queue queue = new ActiveMQQueue("eventing");
        Connection connection = provider.createConnection();
        // A JMS connection delivers nothing to its consumers until it is started.
        connection.start();
        MessageConsumer consumer = connection.createSession(false, Session.AUTO_ACKNOWLEDGE).createConsumer(queue);

        // Installs a fresh, empty context as the JNDI initial context, so every later lookup in
        // this process sees only the bindings made here.
        SimpleNamingContextBuilder jndi = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
        jndi.bind(Bootstrap.EVENTING_CONFIG_JNDI, resource("eventingInitConfig.properties"));
        // Resolved against the working directory at binding time, so the bound value is an
        // absolute path.
        jndi.bind("cell/persistent/str/Eventing_v2_SFROOT", new File("target/example").getAbsolutePath());
        jndi.bind("java:comp/env/ejb/EventingProducer", EJBContainer.createLocalHome(EventingProducerLocalHome.class, EventingProducerBean.class));
        jndi.bind("java:comp/env/jms/eventing/qcf", new ManagedQueueConnectionFactory(provider));
        jndi.bind("java:comp/env/jms/eventing/queue", queue);
        jndi.bind("java:comp/env/url/eventing/encryptionKey", resource("encryptionKey.properties"));
        jndi.bind("java:comp/env/url/eventing/logConfig", resource("eventingJms.properties"));
        jndi.bind("java:comp/env/ejb/Orders", EJBContainer.createLocalHome(OrdersLocalHome.class, OrdersBean.class));
        // A URL ending in a slash is read by URLClassLoader as a directory, not a jar. Its parent
        // is the example's own loader, and ClassUtil tries this context loader first.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { resource("shop.ear/shop-ejb.jar/") },
            ShopExample.class.getClassLoader()));

        // the application
        LogFactory.getLog(ShopExample.class).error("payment service unavailable");
        System.out.println("Event XML received from the eventing queue:");
        // Waits at most ten seconds; receive returns null if no message arrives in that time. The
        // cast expects a text message, and trim drops surrounding whitespace.
        System.out.println(((TextMessage) consumer.receive(10000)).getText().trim());

        // The JNDI name must match the binding of the orders home above.
        Orders orders = (Orders) LocalEJBBusinessDelegateProxy.newInstance("java:comp/env/ejb/Orders", Orders.class);
        System.out.println("Business delegate result: " + orders.placeOrder("book"));
        connection.close();
    }

    /**
     * A relative path resolves against the working directory, so the example must run from the
     * folder that contains example/resources.
     */
    private static URL resource(String name) throws Exception
    {
        return new File("example/resources/" + name).toURI().toURL();
    }
}
