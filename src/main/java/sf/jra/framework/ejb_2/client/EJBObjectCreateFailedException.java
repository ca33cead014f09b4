package sf.jra.framework.ejb_2.client;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;

import sf.jra.framework.eventing.UncheckedCorrelatedException;

/**
 * Thrown when a EJBObject could not be obtained from an {@link EJBHome} or {@link EJBLocalHome} create method.
 *
 */
public class EJBObjectCreateFailedException extends UncheckedCorrelatedException {

    /**
     * This is set once by whichever constructor runs. It matches the extended-data key used,
     * "remoteHome" or "localHome".
     */
    private final boolean isLocal;

    /**
     * Indicates that a remote EJBObject could not be created from the {@link EJBHome}.
     * 
     * @param home home obj
     * @param jndiName JNDI name
     * @param cause cause
     */
    public EJBObjectCreateFailedException(EJBHome home, String jndiName, Exception cause) {
        super(cause);
        addExtendedData("jndiName", jndiName);
        // The home must be non-null, because its class name is read here.
        addExtendedData("remoteHome", home.getClass().getName());
        isLocal = false;
    }

    /**
     * Indicates that a local EJBObject could not be created from the {@link EJBLocalHome}.
     * 
     * @param home home obj
     * @param jndiName JNDI name
     * @param cause cause
     */
    public EJBObjectCreateFailedException(EJBLocalHome home, String jndiName, Exception cause) {
        super(cause);
        addExtendedData("jndiName", jndiName);
        // The local variant records its home under "localHome", so the extended data alone also
        // shows local versus remote.
        addExtendedData("localHome", home.getClass().getName());
        isLocal = true;
    }
    
    /**
     * True if it was an attempt to create a local EJBObject, false if remote
     * @return boolean
     */
    public boolean isLocal() {
        return isLocal;
    }
}
