/*
 * Wraps a CCI ConnectionFactory and hands every factory and reference call unchanged to it. The
 * only thing it adds is an optional JNDI name, which toString reports. Both constructors store the
 * wrapped factory, and only the two-argument one records the name.
 */
package sf.jra.framework.servicelocator;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;

/**
 * proxy for the ConnectionFactory object
 *  
 */
public class ConnectionFactoryProxy implements ConnectionFactory {

	/**
	 * Every delegating method calls through this field, so a proxy built with null throws
	 * NullPointerException on first use.
	 */
	private ConnectionFactory target;
	
	/**
	 * Stays null after the one-argument constructor, and toString then yields "Jndi Name=null".
	 */
	private String jndiName;
	
	/**
	 * Cons
	 * @param cf
	 * 
	 */
	public ConnectionFactoryProxy (ConnectionFactory cf) {
		super();
		
		target = cf;

	}
	
	/**
	 * @param cf
	 * @param aReferenceName
	 * 
	 */
	public ConnectionFactoryProxy (ConnectionFactory cf, String aReferenceName) {
		super();
		
		target = cf;
		jndiName = aReferenceName;

	}
	
	
	/**
	 * @see javax.resource.cci.ConnectionFactory#getConnection()
	 */	
	public Connection getConnection() throws ResourceException {
		return target.getConnection();
	}

	/**
	 * @see javax.resource.cci.ConnectionFactory#getConnection(javax.resource.cci.ConnectionSpec)	 
	 */	
	public Connection getConnection(ConnectionSpec spec) throws ResourceException {
		return target.getConnection(spec);
	}
	

	/**
	 * @see javax.resource.cci.ConnectionFactory#getMetaData()
	 */
	public ResourceAdapterMetaData getMetaData() throws ResourceException {
		return target.getMetaData();
	}

	/**
	 * @see javax.resource.cci.ConnectionFactory#getRecordFactory()	 
	 */
	public RecordFactory getRecordFactory() throws ResourceException {
		return target.getRecordFactory();
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Jndi Name=");
		buffer.append(jndiName);
		return buffer.toString();
	}


	/**
	 * @see javax.resource.Referenceable#setReference(javax.naming.Reference)
	 * 
	 */

	public void setReference(Reference ref) {
		// The Reference lives only on the wrapped factory, so setReference and getReference are
		// reads and writes of the same target state.
		target.setReference(ref);
	}
	
	/**
	 * @return Returns the reference.
	 * @throws NamingException 
	 */
	public Reference getReference() throws NamingException {
		return target.getReference();
	}
	
	
}
