/*
 * Session bean that publishes each event as a JMS text message to a queue. ejbCreate resolves the
 * connection factory, queue, encryption-key URL and external config URL through JNDI and keeps
 * them in fields. Every lookup shares the one InitialContext made first. send then opens a
 * connection, a session and a sender for that one message, nested through three overloads, and
 * closes them innermost first.
 */
package sf.jra.framework.eventing.internal.producer;

import java.net.URL;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.helpers.LogLog;

import sf.jra.framework.eventing.internal.ConfigurationException;
import sf.jra.framework.eventing.internal.EventEncryptionHelper;

/**
 * Session bean that sends eventing messages to a JMS queue.  The queue,
 * its connection factory, the encryption key and the external configuration
 * are all looked up from resource references.
 */
public class EventingProducerBean implements SessionBean, IEventingProducer
{
	private static final String DEFAULT_JNDI_QCF_NAME =
		"java:comp/env/jms/eventing/qcf";
	private static final String DEFAULT_JNDI_QUEUE_NAME =
		"java:comp/env/jms/eventing/queue";
	private static final String ASEL_ENCRYPTION_KEY_LOCATION =
		"java:comp/env/url/eventing/encryptionKey";
	private static final String LOG4J_CONFIG_KEY =
		"java:comp/env/url/eventing/logConfig";
  
  private Context context;
	/**
	 * Protected and read only by ejbCreate, so a subclass changing either name must do so before
	 * ejbCreate runs, for example in a field initializer or constructor.
	 */
	protected String qcfJndiName = DEFAULT_JNDI_QCF_NAME;
	protected String queueJndiName = DEFAULT_JNDI_QUEUE_NAME;
  
	private QueueConnectionFactory queueConnectionFactory;
	private Queue eventQueue;
	private EventEncryptionHelper encryptionHelper;
	private URL externalConfig;

	/**
   * Not used; required by <CODE>SessionBean</CODE>.
   *
   * @param  sessionContext  the session context
   */
  public void setSessionContext(SessionContext sessionContext)
	{}
  
  /**
   * Loads configuration from Resource references.
   */
  public void ejbCreate()
  {
  	// Must come first: the three lookup helpers all read the context field and would fail on null
  	// without it.
  	context = createInitialContext();
  	// Any NamingException here or below becomes a ConfigurationException, which aborts ejbCreate
  	// and so bean creation; later steps are skipped.
  	queueConnectionFactory = lookupQueueConnectionFactory(qcfJndiName);
  	eventQueue = lookupQueue(queueJndiName);
  	final URL aselConfig = lookupURLResource(ASEL_ENCRYPTION_KEY_LOCATION);
  	// Here the key URL comes only from JNDI, unlike DefaultEventingProducer, which uses a default
  	// helper when its resource is absent.
  	encryptionHelper = EventEncryptionHelper.loadFromResource(aselConfig);
  	externalConfig = lookupURLResource(LOG4J_CONFIG_KEY);
  }
  
  private InitialContext createInitialContext()
  {
  	try
		{
			return new InitialContext();
		}
		catch (NamingException ne)
		{
			throw new ConfigurationException(
				"Unable to create default InitialContext.", ne);
		}
  }
  
  private Queue lookupQueue(final String jndiName)
  {
  	try
		{
			// A bound object of another type fails the cast with a ClassCastException, which is
			// not wrapped.
			return (Queue) context.lookup(jndiName);
		} catch (NamingException ne)
		{
			throw new ConfigurationException(
				"Unable to locate Queue @ " + jndiName, ne);
		}
  }
  
  private QueueConnectionFactory lookupQueueConnectionFactory(final String jndiName)
  {
  	try
		{
			return (QueueConnectionFactory) context.lookup(jndiName);
		} catch (NamingException ne)
		{
			throw new ConfigurationException(
				"Unable to locate QueueConnectionFactory @ " + jndiName, ne);
		}
  }
  
  private URL lookupURLResource(final String jndiName)
  {
  	try
		{
			return (URL) context.lookup(jndiName);
		} catch (NamingException ne)
		{
			throw new ConfigurationException(
				"Unable to locate URL @ " + jndiName, ne);
		}
  }
	
	/**
	 * Not used; required by <CODE>SessionBean</CODE>.
	 */
	public void ejbRemove()
	{}

	/**
   * Not used; required by <CODE>SessionBean</CODE>.
   */
  public void ejbActivate()
	{}

	/**
   * Not used; required by <CODE>SessionBean</CODE>.
   */
	public void ejbPassivate()
  {}
	
	/**
   * Sends the message as a text message to the event queue with the
   * given priority.
   */
	public void send(final String message, final int priority) throws JMSException
	{

		// A new connection per message; the bean itself keeps no connection between calls.
		final QueueConnection queueConnection = queueConnectionFactory.createQueueConnection();
		try
		{
			queueConnection.start();
      
			send(message, priority, queueConnection, eventQueue);
		}
		finally {

			// A failed close is logged and swallowed so it cannot replace an exception already
			// thrown by the send.
			try {
				queueConnection.close();
			} catch(JMSException jmsEx) {
				LogLog.warn("Unable to close queueConnection.", jmsEx);
			}
		}
	}
	
	public URL getExternalConfig()
	{
		return externalConfig;
	}
	
	public EventEncryptionHelper getEncryptionHelper()
	{
		return encryptionHelper;
	}
	
	private void send(
		final String message, final int priority,
		final QueueConnection queueConnection, Queue queue )
		throws JMSException
	{

		QueueSession queueSession =
			queueConnection.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
		try
		{
        	
			// The message body is the event string exactly as given; nothing is added or
			// transformed here.
			final TextMessage textMessage = queueSession.createTextMessage();
        	textMessage.setText(message);
        	send(textMessage, priority, queueSession, queue);
		}
		finally {

			try {
				queueSession.close();
        } catch(JMSException jmsEx) {
        	LogLog.warn("Unable to close queueSession.", jmsEx);
        }
		}
	}

	private void send(
		final TextMessage textMessage, final int priority,
		final QueueSession queueSession, final Queue queue )
		throws JMSException
	{
		
		final QueueSender queueSender = queueSession.createSender(queue);
		try {
			
			// Priority is set on the sender, so it applies to this send; JMS priorities run from 0
			// to 9, matching the range in JmsEventPriority.
			queueSender.setPriority(priority);
			queueSender.send(textMessage);
		} finally {
			
			try {
				// Closed first of the three resources; the session and connection finally blocks
				// then close the rest outward.
				queueSender.close();
			} catch(JMSException jmsEx) {
				LogLog.warn("Unable to close queueSender.", jmsEx);
			}
		}
	}
}
