/*
 * Stand-in for the WebSphere application server class of this name (the host is not to be had).
 * The server's full name "cell\node\server" comes from the system property
 * "com.ibm.websphere.runtime.ServerName"; without it the code runs outside WebSphere (null).
 */
package com.ibm.websphere.runtime;

public class ServerName
{
    public static final String PROPERTY = "com.ibm.websphere.runtime.ServerName";

    public static String getFullName()
    {
        return System.getProperty(PROPERTY);
    }
}
