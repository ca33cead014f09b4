package sf.jra.framework.servicelocator;

import java.net.URL;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBObject;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.mail.Session;
import javax.resource.cci.ConnectionFactory;
import javax.sql.DataSource;
import javax.transaction.UserTransaction;

/**
 * Gives access to container resources by JNDI name or by EJB type. Every lookup reports failure as
 * ServiceLocatorException. EJB, IMS and JDBC lookups each have their own default router.
 */
public interface ServiceLocatorIface 
{
	/*
	 * The default service router location for EJBs
	 */
	ServiceRouter getDefaultEJBRouter();

	/*
	 * The default service router location for EJBs
	 */
	void setDefaultEJBRouter(ServiceRouter router);

	/*
	 * The default service router location for IMS connection factories
	 */
	ServiceRouter getDefaultIMSRouter();

	/*
	 * The default service router location for IMS connection factories
	 */
	void setDefaultIMSRouter(ServiceRouter router);

	/*
	 * The default service router location for JDBC data sources
	 */
	ServiceRouter getDefaultJDBCRouter();

	/*
	 * The default service router location for JDBC data sources
	 */
	void setDefaultJDBCRouter(ServiceRouter router);

	/**
	 * Returns a remote EJB from the JNDI name provided.
	 * @param name The name of the EJB in the JNDI context where it can
	 *             be found.
	 * @param ejbClass The type of EJB to create.
	 * @return A remote EJB of the type provided.
	 */
	EJBObject getRemoteEJB(String name, Class ejbClass)
		throws ServiceLocatorException;

	/**
	 * Returns a remote EJB of the type provided.
	 * @param ejbClass The type of remote EJB to create.
	 * @return A remote EJB of the type provided.
	 */
	EJBObject getRemoteEJB(Class ejbClass)
		throws ServiceLocatorException;

	/**
	 * Returns a remote EJB of the type provided.
	 * @param ejbClass The type of remote EJB to create.
	 * @return A remote EJB of the type provided.
	 */
	EJBObject getRemoteEJB(Class ejbClass, Object key)
		throws ServiceLocatorException;

	/**
	 * Returns a remote EJB of the type provided.
	 * @param ejbClass The type of remote EJB to create.
	 * @param router the ServiceRouter to use in routing
	 * 				message to the EJB
	 * @return A remote EJB of the type provided.
	 */
	EJBObject getRemoteEJB(Class ejbClass, Object key, ServiceRouter router)
		throws ServiceLocatorException;

	/**
	 * Returns the home rather than the bean. The key and router forms mirror the getRemoteEJB
	 * overloads.
	 */
	EJBHome getRemoteEJBHome(Class homeType)
		throws ServiceLocatorException;

	/**
	 * The key is meant for a ServiceRouter, whose getTargetLocation maps it to a location.
	 */
	EJBHome getRemoteEJBHome(Class homeType, Object key)
		throws ServiceLocatorException;

	/**
	 * The router given here picks the location for key instead of the default set through
	 * setDefaultEJBRouter.
	 */
	EJBHome getRemoteEJBHome(Class homeType, Object key, ServiceRouter router)
		throws ServiceLocatorException;

	/**
	 * Returns a JDBC datasource from the JNDI name provided.
	 * @param name The name of the datasource in the JNDI context where it can
	 *             be found.
	 * @return A JDBC data source as found in the JNDI context.
	 */
	DataSource getJDBCDataSource(String name) 
		throws ServiceLocatorException;

	/**
	 * Same lookup as the name-only form, plus a key that a router maps to a target location.
	 */
	DataSource getJDBCDataSource(String name, Object key) 
		throws ServiceLocatorException;

	/**
	 * The router given here picks the location for key instead of the default JDBC router.
	 */
	DataSource getJDBCDataSource(String name, Object key, ServiceRouter router) 
		throws ServiceLocatorException;

	/**
	 * There is no name parameter, so the factory is found only through the key.
	 */
	ConnectionFactory getIMSConnectionFactory(Object key)
		throws ServiceLocatorException;

	/**
	 * The router given here picks the location for key instead of the default IMS router.
	 */
	ConnectionFactory getIMSConnectionFactory(Object key, ServiceRouter router)
		throws ServiceLocatorException;

	/**
	 * Looks up a JDBC data source as found in the JNDI context
	 * using the name provided.
	 * @param name The JNDI name of the data source as found in the context.
	 * @return A JDBC data source.  
	 */
	DataSource lookupDataSource(final String name) 
		throws ServiceLocatorException;

	/**
	 * Looks up a JCA connection factory using the JNDI name provided.
	 * @param name The JNDI name of the connection factory as found in the context.
	 * @return A JCA ConnectionFactory object.  
	 */
	ConnectionFactory lookupJCAConnectionFactory(final String name)
		throws ServiceLocatorException;

	/**
	 * Looks up a URL using the JNDI name provided.
	 * @param name The JNDI name of the URL as found in the context.
	 * @return A URL object.  
	 */
	URL lookupURL(final String name) 
		throws ServiceLocatorException;

	/**
	 * Looks up a EJBLocalHome using the JNDI name provided.
	 * @param name The JNDI name of the EJB as found in the JNDI context.
	 * @return A EJBLocalHome.
	 */
	EJBLocalHome lookupLocalHome(final String name) 
		throws ServiceLocatorException;

	/**
	 * Looks up a remote home using the JNDI name provided.
	 * @param name The JNDI name of the EJB as found in the JNDI context.
	 * @param homeType The type of remote home to create
	 * @return A remote EJB Home device. 
	 */
	EJBHome lookupRemoteHome(final String name, final Class homeType) 
		throws ServiceLocatorException;

	/**
	 * Looks up a QueueConnection using the JNDI name provided.
	 * @param name The JNDI name of the connection factory as found in the JNDI context.
	 * @return A QueueConnectionFactory.
	 */
	QueueConnectionFactory lookupQueueConnectionFactory(final String name) 
		throws ServiceLocatorException;

	/**
	 * Looks up a JMS Destination using the JNDI name provided.
	 * @param name The JNDI name of the queue as found in the JNDI context.
	 * @return The queue object.
	 */
	Queue lookupQueue(final String name) 
		throws ServiceLocatorException;

	/**
	 * Looks up a TopicConnection using the JNDI name provided.
	 * @param name The JNDI name of the connection factory as found in the JNDI context.
	 * @return A TopicConnectionFactory.
	 */
	TopicConnectionFactory lookupTopicConnectionFactory(final String name) 
		throws ServiceLocatorException;

	/**
	 * Looks up a JMS Destination using the JNDI name provided.
	 * @param name The JNDI name of the topic as found in the JNDI context.
	 * @return The topic object.
	 */
	Topic lookupTopic(final String name) 
		throws ServiceLocatorException;

	/**
	 * Looks up a mail session using the JNDI name provided.
	 * @param name The JNDI name of the mail session as found in the JNDI context.
	 * @return A mail session.
	 */
	Session getMailSession(final String name) 
		throws ServiceLocatorException;

	/**
	 * Looks up an object using the JNDI name provided.
	 * @param name The JNDI name of the object as found in the JNDI context.
	 * @return The object found.
	 */
	Object lookupObject(final String name) 
		throws ServiceLocatorException;

	/**
	 * Looks up a user transaction.
	 * @return UserTransaction
	 */
	UserTransaction lookupUserTransaction()
		throws ServiceLocatorException;

	/**
	 * Looks up a String object using the JNDI name provided.
	 * @param name The JNDI name of the object as found in the JNDI context.
	 * @return A string value.
	 */
	String lookupString(final String name) 
		throws ServiceLocatorException;

	/**
	 * Looks up an Integer object using the JNDI name provided.
	 * @param name The JNDI name of the object as found in the JNDI context.
	 * @return An Integer value.
	 */
	Integer lookupInteger(final String name) 
		throws ServiceLocatorException;

	/**
	 * Looks up a Boolean object using the JNDI name provided.
	 * @param name The JNDI name of the object as found in the JNDI context.
	 * @return A Boolean value.
	 */
	Boolean lookupBoolean(final String name) 
		throws ServiceLocatorException;

	/**
	 * Returns a random operation center that is within the same ISC.
	 */
	String getRandomOperationCenterWithinSameISC(String operationCenterCode)
		throws ServiceLocatorException;
}
