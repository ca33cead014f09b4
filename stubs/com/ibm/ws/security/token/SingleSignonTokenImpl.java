/*
 * Stand-in for WebSphere's single sign-on token credential (the host is not to be had): it holds
 * the token bytes.
 */
package com.ibm.ws.security.token;

public class SingleSignonTokenImpl
{
    private final byte[] bytes;

    public SingleSignonTokenImpl(byte[] bytes)
    {
        this.bytes = bytes;
    }

    public byte[] getBytes()
    {
        return bytes;
    }
}
