package sf.jra.framework.eventing.internal.runtime;

import com.ibm.websphere.security.WSSecurityException;
import com.ibm.websphere.security.auth.WSSubject;

import java.security.Principal;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.security.auth.Subject;

import org.apache.log4j.helpers.LogLog;

public class WebSphereUserIdentifier implements UserIdentifier {

    WebSphereUserIdentifier() {
        super();
    }

    /**
     * Get the user id for the thread of execution from the Subject data. If there is a realm in the
     * id, strip it off. For instance, realm/userid will become just userid.
     * 
     * @return userid
     */
    public String getCurrentUserId() {
        // "xxxx" stands in when there is no caller subject, no principal, or a null principal
        // name, so this method never returns null.
        String userId = currentUserId();
        if (userId == null)
            userId = "xxxx";
        return userId;
    }

    private final String currentUserId() {
        String userId = null;
        Subject callerSubject = getCallerSubject();
        if (callerSubject != null) {
            Set principals = callerSubject.getPrincipals();
            // Only the first principal the set's iterator yields is used. With several principals,
            // which one that is depends on the set implementation.
            for (Iterator it = principals.iterator(); it.hasNext();) {
                Principal principal = (Principal) it.next();
                userId = principal.getName();
                userId = getUserIdWithoutRealm(userId);
                break;
            }
        }
        return userId;
    }

    /**
     * Obtain the caller Subject from the WebSphere security subsystem. The caller should not modify
     * the Subject.
     * <p/>
     * 
     * @return caller subject
     * @throws SecurityException when thrown by the WebSphere subsystem
     */

    public Subject getCallerSubject() {
        // The WSSecurityException is rethrown as an unchecked SecurityException that carries only
        // its text, not the exception itself as cause.
        try {
            return WSSubject.getCallerSubject();
        } catch (WSSecurityException e) {
            SecurityException se = new SecurityException(e.toString());
            LogLog.error("Problem obtaining caller subject from WebSphereUserIdentifier.", se);
            throw se;
        }
    }

    /**
     * The Principal name may be prefixed with a WebSphere realm, in which case the name consists of
     * the sub-string following the prefix. This method looks for a realm prefix and returns the
     * portion that does not contain the realm.
     */
    protected final String getUserIdWithoutRealm(String principalName) {
        String result = principalName;
        if (principalName != null) {
            // Only the second "/"-separated token is kept: "realm/userid" gives "userid" and
            // "a/b/c" gives "b". A name with no slash, or with one token such as "/userid", comes
            // back unchanged.
            StringTokenizer tokenizer = new StringTokenizer(principalName, "/");
            if (tokenizer.hasMoreElements()) {
                tokenizer.nextElement();
                if (tokenizer.hasMoreElements()) {
                    result = (String) tokenizer.nextElement();
                }
            }
        }
        return result;
    }

}
