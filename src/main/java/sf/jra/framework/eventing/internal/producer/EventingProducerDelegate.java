/*
 * Client-side producer that forwards each call to a fresh local session bean found through JNDI.
 * newInstance picks the first configured bean reference, or else returns a
 * DefaultEventingProducer. Each of the three operations creates a bean from a home that is looked
 * up once and cached. It then calls the bean and removes it in a finally block.
 */
package sf.jra.framework.eventing.internal.producer;

import java.net.URL;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.RemoveException;
import javax.jms.JMSException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.helpers.LogLog;

import sf.jra.framework.eventing.internal.ConfigurationException;
import sf.jra.framework.eventing.internal.EventEncryptionHelper;
import sf.jra.framework.eventing.internal.configuration.ContextHelper;

public class EventingProducerDelegate implements IEventingProducer
{
	private static final String EVENTING_PRODUCER_RES_REF =
		"java:comp/env/ejb/EventingProducer";
	private static final String EVENTING_PRODUCER_RES_REF2 =
		"java:comp/env/ejb/framework/eventing/EventingProducer";
	private final String jndiName;
	private EventingProducerLocalHome home;
  
	public static final IEventingProducer newInstance()
	{
		String resource = null;
		final ContextHelper helper = new ContextHelper();
		// The shorter reference wins when both exist; getPreferredJndiName returns this same name.
		if (helper.referenceExists(EVENTING_PRODUCER_RES_REF))
		{
			resource = EVENTING_PRODUCER_RES_REF;
		}
		else if (helper.referenceExists(EVENTING_PRODUCER_RES_REF2))
		{
			resource = EVENTING_PRODUCER_RES_REF2;
		}
		
		if (resource != null)
		{
			System.out.println("[sfeventing.info] EventingProducerDelegate: Initializing eventing delegate from url resource ref @ " + resource);
			return new EventingProducerDelegate(resource);
		}
		
		System.out.println("[sfeventing.warn] EventingProducerDelegate: EventingEJB reference is not configured.");
		
		// Without a reference the caller still gets configuration, but send will throw
		// UnsupportedOperationException.
		return new DefaultEventingProducer();
	}
	
	protected EventingProducerDelegate(final String jndiName)
	{
		this.jndiName = jndiName;
	}
  
	private EventingProducerLocal createEventingProducerLocal()
	{

		// Only the home lookup is guarded, so concurrent first calls perform one lookup; create
		// runs outside the lock on the cached home.
		synchronized(this)
		{
		if (home == null)
		{
			final Context context;
			try
			{
				context = new InitialContext();
			}
			catch (NamingException ne)
			{
				throw new ConfigurationException("Unable to create InitialContext", ne);
			}
			try {
				// A failed lookup leaves home null, so the next call tries the lookup again.
				home = (EventingProducerLocalHome) context.lookup( this.jndiName );
			} catch (NamingException ne) {
				
				throw new ConfigurationException(
					"Could not find EventingProducerLocalHome @ "
					+ this.jndiName, ne);
			}
		}
		}

		try
		{
			return home.create();
		}
		catch (CreateException ce)
		{
			throw new ConfigurationException("Unable to create EventingProducer EJB.", ce);
		}
	}
  
	public void send( final String event, final int priority ) throws JMSException
	{

		final EventingProducerLocal local = createEventingProducerLocal();
		try
		{
			local.send(event,priority);
		}
		finally
		{

			// Runs even when send throws, so no bean instance is left behind; remove failures are
			// only logged.
			doEJBRemove( local );
		}
	}
	
	public EventEncryptionHelper getEncryptionHelper()
	{
		final EventingProducerLocal local = createEventingProducerLocal();
		try
		{
			return local.getEncryptionHelper();
		}
		finally
		{
			doEJBRemove( local );
		}
	}
	
	public URL getExternalConfig()
	{
		final EventingProducerLocal local = createEventingProducerLocal();
		try
		{
			return local.getExternalConfig();
		}
		finally
		{
			doEJBRemove( local );
		}
	}
	
	private void doEJBRemove( final EventingProducerLocal local )
	{

		try
		{
			// EJBException and RemoveException are both logged and swallowed so cleanup never
			// masks the result or exception of the main call.
			local.remove();
		}
		catch (EJBException ejbEx)
		{
			LogLog.warn("ejb.remove() failed.", ejbEx);
		}
		catch (RemoveException re)
		{
			LogLog.warn("ejb.remove() failed.", re);
		}
	}
  
  public static String getPreferredJndiName()
  {
    return EVENTING_PRODUCER_RES_REF;
  }
}
