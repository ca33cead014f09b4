/*
 * Spring FactoryBean that passes its four configured properties, the JNDI name, home class, remote
 * class and business interface, to RemoteEJBBusinessDelegateProxy.newInstance and exposes the
 * result as the bean. The setters must run before getObject so the values reach the delegate; the
 * getters return them unchanged.
 */
package sf.jra.framework.ejb_2.client;

import org.springframework.beans.factory.FactoryBean;

import sf.jra.framework.ejb_2.client.remote.RemoteEJBBusinessDelegateProxy;

/**
 * FactoryBean to create RemoteEJB business delegates.
 */
public class RemoteEJBBDFactory implements FactoryBean {

    private String jndiName;
    private Class home;
    private Class remote;
    private Class businessInterface;
    
    public Class getBusinessInterface() {
        return businessInterface;
    }

    public void setBusinessInterface(Class businessInterface) {
        this.businessInterface = businessInterface;
    }
    
    public Class getHome() {
        return home;
    }

    public void setHome(Class home) {
        this.home = home;
    }

    public String getJndiName() {
        return jndiName;
    }

    public void setJndiName(String jndiName) {
        this.jndiName = jndiName;
    }

    public Class getRemote() {
        return remote;
    }

    public void setRemote(Class remote) {
        this.remote = remote;
    }

    /**
     * @see org.springframework.beans.factory.FactoryBean#getObject()
     */
    public synchronized Object getObject() {
        // A new delegate is built on each call, so any caching comes from Spring honoring
        // isSingleton.
        return RemoteEJBBusinessDelegateProxy.newInstance(jndiName, home, remote, businessInterface);
    }

    /**
     * @see org.springframework.beans.factory.FactoryBean#getObjectType()
     */
    public Class getObjectType() {
        // Null until setBusinessInterface runs; Spring uses this type to match the bean before
        // creating it.
        return businessInterface;
    }

    /**
     * @see org.springframework.beans.factory.FactoryBean#isSingleton()
     */
    public boolean isSingleton() {
        // True makes Spring keep the first getObject result and share it with every caller.
        return true;
    }
}
