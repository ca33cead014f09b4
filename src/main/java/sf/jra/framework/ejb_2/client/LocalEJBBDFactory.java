/*
 * Spring FactoryBean that builds a dynamic proxy implementing the configured business interface
 * over a local EJB found by JNDI name. Both setters must run before getObject, because getObject
 * passes both values straight to the proxy's newInstance, which looks up the local home through
 * the service locator.
 */
package sf.jra.framework.ejb_2.client;

import org.springframework.beans.factory.FactoryBean;

import sf.jra.framework.ejb_2.client.local.LocalEJBBusinessDelegateProxy;

/**
 * FactoryBean to create LocalEJB business delegates.
 */
public class LocalEJBBDFactory implements FactoryBean {

    private String jndiName;
    private Class businessInterface;
    
    public Class getBusinessInterface() {
        return businessInterface;
    }

    public void setBusinessInterface(Class businessInterface) {
        this.businessInterface = businessInterface;
    }

    public String getJndiName() {
        return jndiName;
    }

    public void setJndiName(String jndiName) {
        this.jndiName = jndiName;
    }

    /**
     * @see org.springframework.beans.factory.FactoryBean#getObject()
     */
    public synchronized Object getObject() {
        // Each call looks up the home again and builds a new proxy; Spring calls this once and
        // caches the result because isSingleton is true.
        return LocalEJBBusinessDelegateProxy.newInstance(jndiName, businessInterface);
    }

    /**
     * @see org.springframework.beans.factory.FactoryBean#getObjectType()
     */
    public Class getObjectType() {
        // Null until setBusinessInterface runs; Spring reads this to match the bean by type.
        return businessInterface;
    }

    /**
     * @see org.springframework.beans.factory.FactoryBean#isSingleton()
     */
    public boolean isSingleton() {
        return true;
    }
}
