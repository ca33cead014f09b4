/*
 * Local view of the producer bean, offering exactly the IEventingProducer operations.
 */
package sf.jra.framework.eventing.internal.producer;

import javax.ejb.EJBLocalObject;

public interface EventingProducerLocal extends EJBLocalObject, IEventingProducer {}
