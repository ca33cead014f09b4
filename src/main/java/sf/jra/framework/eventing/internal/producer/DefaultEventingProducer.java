/*
 * Fallback producer that cannot send but still supplies configuration. At construction it looks up
 * the eventing properties and crypto key resources on its own class loader. It keeps the first as
 * the external config URL and uses the second to build the encryption helper. send always throws
 * UnsupportedOperationException, so callers can read configuration but not publish.
 */
package sf.jra.framework.eventing.internal.producer;

import java.net.URL;

import javax.jms.JMSException;

import sf.jra.framework.eventing.internal.EventEncryptionHelper;

public class DefaultEventingProducer implements IEventingProducer
{
	public static final String EVENTING_PROPERTIES = "sfeventing.properties";
	public static final String CRYPTO_PROPERTIES = "eventingCryptoKey.properties";
	private final URL externalConfig;
	private final EventEncryptionHelper encryptionHelper;
	
	public DefaultEventingProducer()
	{
		final ClassLoader cl = getClass().getClassLoader();
		// Null when the resource is absent; getExternalConfig then returns null.
		this.externalConfig = cl.getResource( EVENTING_PROPERTIES );
		final URL resource = cl.getResource(CRYPTO_PROPERTIES );
		this.encryptionHelper = resource != null ? EventEncryptionHelper.loadFromResource(resource) : EventEncryptionHelper.defaultInstance();
	}
	
	public void send(final String message, final int priority) throws JMSException
	{
		throw new UnsupportedOperationException("The default implementation of the EventingProducerDelegate does not know how to send.");
	}

	public EventEncryptionHelper getEncryptionHelper()
	{
		return encryptionHelper;
	}

	public URL getExternalConfig()
	{
		return externalConfig;
	}
}
