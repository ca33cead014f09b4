/*
 * Unchecked invocation failure that also carries the correlation id read from a SOAP fault's
 * detail; getRootGuid returns that id.
 */
package sf.jra.framework.jaxrpc.client;

import java.util.Map;

import sf.jra.framework.ejb_2.client.BusinessMethodInvocationException;

public class CorrelatedSOAPFaultException extends BusinessMethodInvocationException
{
    private static final long serialVersionUID = 1L;

    private final String correlationId;
    
    public CorrelatedSOAPFaultException(String correlationId, Map extendedData, Throwable cause)
    {
        super(extendedData,cause);
        this.correlationId = correlationId;
    }


    public String getRootGuid()
    {
        return correlationId;
    }


    /**
     * Returns the message of the exception passed in as the cause.
     */
    public String getRootException()
    {
        return getCause().getMessage();
    }
    
}
