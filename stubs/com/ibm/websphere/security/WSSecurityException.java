/*
 * Stand-in for the WebSphere security exception of this name (the host is not to be had).
 */
package com.ibm.websphere.security;

public class WSSecurityException extends Exception
{
    public WSSecurityException(String message)
    {
        super(message);
    }
}
