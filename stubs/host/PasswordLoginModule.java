/*
 * Stand-in for the application server's sign-in service behind the "WSLogin" JAAS login
 * configuration (the host is not to be had): a plain JAAS login module that accepts the one user
 * and password it is configured with (options "user" and "password") and gives the subject a
 * principal named "realm/user" (option "realm"; the bare user without it), as the server names
 * its principals. A wrong user or password fails the login.
 *
 *     WSLogin { host.PasswordLoginModule required user="bob" password="secret" realm="defaultRealm"; };
 */
package host;

import java.security.Principal;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import com.sun.security.auth.UserPrincipal;

public class PasswordLoginModule implements LoginModule
{
    private Subject subject;
    private CallbackHandler handler;
    private Map options;
    private Principal principal;

    public void initialize(Subject subject, CallbackHandler handler, Map sharedState, Map options)
    {
        this.subject = subject;
        this.handler = handler;
        this.options = options;
    }

    public boolean login() throws LoginException
    {
        NameCallback name = new NameCallback("user: ");
        PasswordCallback password = new PasswordCallback("password: ", false);
        try
        {
            handler.handle(new Callback[] { name, password });
        }
        catch (Exception e)
        {
            throw (LoginException) new LoginException(e.toString()).initCause(e);
        }
        char[] given = password.getPassword();
        if (!String.valueOf(options.get("user")).equals(name.getName())
            || given == null || !String.valueOf(options.get("password")).equals(new String(given)))
        {
            throw new FailedLoginException("Wrong user or password for " + name.getName());
        }
        String realm = (String) options.get("realm");
        principal = new UserPrincipal(realm == null ? name.getName() : realm + "/" + name.getName());
        return true;
    }

    public boolean commit()
    {
        if (principal == null)
        {
            return false;
        }
        subject.getPrincipals().add(principal);
        return true;
    }

    public boolean abort()
    {
        principal = null;
        return true;
    }

    public boolean logout()
    {
        subject.getPrincipals().remove(principal);
        principal = null;
        return true;
    }
}
