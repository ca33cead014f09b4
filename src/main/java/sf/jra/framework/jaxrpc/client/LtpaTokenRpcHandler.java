/*
 * Handler that, on each outgoing request, puts the current LtpaToken into a Cookie2 transport
 * header, passed through a message-context property.
 */
package sf.jra.framework.jaxrpc.client;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.GenericHandler;
import javax.xml.rpc.handler.MessageContext;

import sf.jra.framework.security.internal.LtpaToken;

/**
 * JAX-RPC Message Handler
 */
public class LtpaTokenRpcHandler extends GenericHandler
{
    public boolean handleRequest(MessageContext context)
    {
        LtpaToken token = LtpaToken.getCurrent();
        
        Map sendTransportHeaders = new HashMap();
        String transportToken2 = new StringBuffer().append("LtpaToken2=").
                    append(token.getValue()).toString();
        sendTransportHeaders.put("Cookie2", transportToken2);
        // Each request sets a fresh map, replacing any header map previously stored under this
        // key.
        context.setProperty("com.ibm.websphere.webservices.requestTransportProperties", sendTransportHeaders);
        
        // Returning true lets the handler chain continue.
        return true;
    }


    public QName[] getHeaders()
    {
        // Null means the handler declares no SOAP headers.
        return null;
    }
}
