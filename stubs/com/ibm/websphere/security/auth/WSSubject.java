/*
 * Stand-in for WebSphere's WSSubject (the host is not to be had): the caller subject is the JAAS
 * subject of the calling code, as set by Subject.doAs; null when there is none.
 */
package com.ibm.websphere.security.auth;

import java.security.AccessController;

import javax.security.auth.Subject;

import com.ibm.websphere.security.WSSecurityException;

public class WSSubject
{
    public static Subject getCallerSubject() throws WSSecurityException
    {
        return Subject.getSubject(AccessController.getContext());
    }
}
