/*
 * Stand-in for WebSphere's JAAS callback handler of this name (the host is not to be had): it
 * answers name and password callbacks with the values it was given.
 */
package com.ibm.websphere.security.auth.callback;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class WSCallbackHandlerImpl implements CallbackHandler
{
    private final String userId;
    private final String password;

    public WSCallbackHandlerImpl(String userId, String password)
    {
        this.userId = userId;
        this.password = password;
    }

    public void handle(Callback[] callbacks) throws UnsupportedCallbackException
    {
        for (int i = 0; i < callbacks.length; i++)
        {
            if (callbacks[i] instanceof NameCallback)
            {
                ((NameCallback) callbacks[i]).setName(userId);
            }
            else if (callbacks[i] instanceof PasswordCallback)
            {
                ((PasswordCallback) callbacks[i]).setPassword(password == null ? null : password.toCharArray());
            }
            else
            {
                throw new UnsupportedCallbackException(callbacks[i]);
            }
        }
    }
}
