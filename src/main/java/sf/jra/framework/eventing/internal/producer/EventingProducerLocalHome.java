/*
 * Local home through which the delegate creates producer bean instances; creation failures surface
 * as CreateException.
 */
package sf.jra.framework.eventing.internal.producer;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface EventingProducerLocalHome extends EJBLocalHome
{
	public abstract EventingProducerLocal create()
		throws CreateException;
}
