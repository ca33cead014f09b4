package sf.jra.framework.ejb_2.client.local;

import javax.ejb.EJBLocalObject;

/**
 * The business delegate proxy uses this interface to coordinate the creation/reuse and destruction of local EJBObject instances for the business delegate.
 *
 */
public interface LocalEJBObjectFactory {
	
	/**
	 * Return an instance of the target EJBLocalObject.
	 * @return target EJBLocalObject
	 */
	public EJBLocalObject create();
	
	/**
	 * Handle lifecycle semantics associated with EJBLocalObject.remove().
	 * @param localEjb
	 */
	public void handleEJBRemove(EJBLocalObject localEjb);
}
