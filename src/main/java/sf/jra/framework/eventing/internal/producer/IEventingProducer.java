package sf.jra.framework.eventing.internal.producer;

import java.net.URL;

import javax.jms.JMSException;

import sf.jra.framework.eventing.internal.EventEncryptionHelper;

/**
 * Sends eventing messages and exposes the eventing configuration.
 * Implemented by <CODE>EventingProducerBean</CODE>,
 * <CODE>EventingProducerDelegate</CODE> and <CODE>DefaultEventingProducer</CODE>.
 */
public interface IEventingProducer
{

	/**
	 * Priority follows JMS, from 0 to 9.
	 */
	public void send( String event, int priority) throws JMSException;
	
	/**
	 * May be null when no external configuration was found.
	 */
	public URL getExternalConfig();
	
	public EventEncryptionHelper getEncryptionHelper();
}
