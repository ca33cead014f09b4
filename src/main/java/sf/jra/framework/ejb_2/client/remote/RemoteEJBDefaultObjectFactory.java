package sf.jra.framework.ejb_2.client.remote;

import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.RemoveException;

import sf.jra.framework.ejb_2.client.EJBObjectCreateFailedException;
import sf.jra.framework.ejb_2.client.InvalidSSEJBHomeException;
import sf.jra.framework.eventing.Log;
import sf.jra.framework.eventing.LogFactory;
import sf.jra.framework.eventing.UncheckedCorrelatedException;
import sf.jra.framework.servicelocator.ServiceLocatorIface;
import sf.jra.util.reflect.MethodInvocationTemplate;

/**
 * Default Base Factory for SessionEJBObjects (no, not handles, references), so that we don't
 * have to cache and persist them, and this class makes the Proxy / Interceptor implementation
 * easier, as we only use the EJBObject from here. Resolves the SessionEJBHome and creates the
 * SessionEJBObject.
 */
public class RemoteEJBDefaultObjectFactory
	extends MethodInvocationTemplate
	implements RemoteEJBObjectFactory
{
		
	private static final Log LOGGER = LogFactory.getLog(RemoteEJBDefaultObjectFactory.class);

	/**
	 * Never returns normally: it logs and throws. The return type only lets callers write throw
	 * defaultHandleCreateException(...) so the compiler sees that path end.
	 */
	public static final UncheckedCorrelatedException defaultHandleCreateException(
		EJBHome home,
		String jndiName,
		Exception ce
	) {
		EJBObjectCreateFailedException ecfe = new EJBObjectCreateFailedException(home, jndiName, ce);

		LOGGER.error("Unable to create EJBObject.", ecfe);

		throw ecfe;
	}
	
	/**
	 * Remove failures are logged as warnings and swallowed, so cleanup never turns a business call
	 * that succeeded into a failure.
	 */
	public static final void defaultEJBRemove(EJBObject ejbObject) {
		try {
			
			ejbObject.remove();
			
		} catch (RemoteException e) {
			
			LOGGER.warn(
				new StringBuffer()
					.append(ejbObject.getClass().getName())
					.append(".remove() failed.")
				.toString(),
				e
			);
			
		} catch (RemoveException e) {
			
			LOGGER.warn(
				new StringBuffer()
					.append(ejbObject.getClass().getName())
					.append(".remove() failed.")
				.toString(),
				e
			);
			
		}
	}
	
	private final String jndiName;
	private final ServiceLocatorIface serviceLocator;
	private final Class ejbHomeClass;
	private final Method createMethod;
	private EJBHome home;
		
	/**
	 * Constructor.
	 *
	 * @param jndiName
	 * @param serviceLocator
	 * @param ejbHomeClass
	 */
	public RemoteEJBDefaultObjectFactory(
		String jndiName,
		ServiceLocatorIface serviceLocator,
		Class ejbHomeClass
	) {
		this.jndiName = jndiName;
		this.serviceLocator = serviceLocator;
		this.ejbHomeClass = ejbHomeClass;
		
		try {
			// A null parameter list asks for the no-arg create, so a home without one is rejected
			// when the factory is built rather than on the first call.
			createMethod = ejbHomeClass.getMethod(
				"create",
				null
			);
			
		} catch (NoSuchMethodException e) {
			throw new InvalidSSEJBHomeException(
				new StringBuffer(10)
					.append("Unable to create DefaultEJBRemoteObjectFactory because configured EJBHome ")
					.append(ejbHomeClass.getName())
					.append(" does not have a no-arg create method.")
				.toString(),
				e
			);
		}
	}

	/**
	 * @return Returns the jndiName.
	 */
	public String getJndiName() {
		return jndiName;
	}

	/**
	 * Returns a SessionEJBHome stub reference by looking it up.
	 *
	 * @return
	 */
	protected synchronized EJBHome getHome() {
		// The home is looked up once and cached; clearHome drops it so the next create looks it up
		// again.
		if (home == null) {
			home = serviceLocator.lookupRemoteHome(
				jndiName,
				ejbHomeClass
			);
		}
		
		return home;
	}
	
	/**
	 * Creates and returns a SessionEJBObject stub reference by casting the
	 * invocation result of SessionEJBHome.create() to the configured
	 * SessionEJBObject class.
	 *
	 * @return
	 */
	public EJBObject create() {
		EJBHome home = getHome();
		try {
			
			return (EJBObject) invoke(createMethod, home, null);
			
		} catch (RuntimeException re) {
			
			// An unchecked failure discards the cached home so the next create starts with a fresh
			// lookup; checked failures keep it and are wrapped below.
			clearHome();
			throw re;
			
		} catch (Exception e) {
			throw handleCreateException(e);
		}
	}

	protected synchronized void clearHome() {
		home = null;
	}

	/**
	 * Handles exception occurring during SessionEJBHome.create().
	 *
	 * @param e
	 * @return
	 */
	private UncheckedCorrelatedException handleCreateException(Exception e ) {
		return defaultHandleCreateException(home, jndiName, e);
	}

	/* (non-Javadoc)
	 * @see sf.jra.framework.ejb_2.client.remote.RemoteEJBObjectFactory#handleEJBRemove(javax.ejb.EJBObject)
	 */
	public void handleEJBRemove(EJBObject ejbObject) {
		defaultEJBRemove(ejbObject);
	}
}
