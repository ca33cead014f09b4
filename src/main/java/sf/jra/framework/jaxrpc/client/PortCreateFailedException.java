/*
 * Unchecked exception thrown when the delegate cannot obtain a port from its Service, carrying
 * diagnostic extended data.
 */
package sf.jra.framework.jaxrpc.client;

import java.util.Map;

import sf.jra.framework.ejb_2.client.BusinessMethodInvocationException;

public class PortCreateFailedException extends BusinessMethodInvocationException {

    private static final long serialVersionUID = 1L;

    public PortCreateFailedException(Map extendedData, Throwable cause)
    {
        super(extendedData, cause);
    }

}
