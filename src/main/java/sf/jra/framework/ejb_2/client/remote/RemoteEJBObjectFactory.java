package sf.jra.framework.ejb_2.client.remote;

import javax.ejb.EJBObject;

/**
 * Interface for EJBObjectFactory (remote).
 */
public interface RemoteEJBObjectFactory {
	
	/**
	 * Create an EJBObject.
	 * 
	 * @return
	 */
	public EJBObject create();
	
	/**
	 * Handles EJB remove.
	 * 
	 * @param ejbObject
	 */
	public void handleEJBRemove(EJBObject ejbObject);

	/**
	 * @return Returns the jndiName.
	 */
	public String getJndiName();

}
