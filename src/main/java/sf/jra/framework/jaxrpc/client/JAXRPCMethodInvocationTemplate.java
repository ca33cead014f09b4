/*
 * Converts checked exceptions from reflective port calls into business-level exceptions. A
 * RemoteException caused by a SOAPFaultException becomes a correlated or plain
 * BusinessMethodInvocationException, enriched with the fault actor and fault code. Other
 * RemoteExceptions become a plain BusinessMethodInvocationException. Any other checked exception
 * goes through handleCheckedException, which subclasses can override and which by default returns
 * it unchanged.
 */
package sf.jra.framework.jaxrpc.client;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.soap.SOAPFaultException;
import javax.xml.soap.Detail;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import sf.jra.framework.ejb_2.client.BusinessMethodInvocationException;
import sf.jra.framework.eventing.UncheckedCorrelatedException;
import sf.jra.framework.jaxrpc.server.SOAPFaultExceptionFactory;
import sf.jra.util.reflect.MethodInvocationTemplate;

public class JAXRPCMethodInvocationTemplate   extends MethodInvocationTemplate
{
    
    private final Map extendedData;

    public JAXRPCMethodInvocationTemplate(Map extendedData)
    {
        this.extendedData = extendedData;
    }

    /**
     * @return Returns the extendedData.
     */
    public Map getExtendedData()
    {
        return extendedData;
    }

    /**
     * Final, so subclasses adjust behaviour only through handleRemoteException and
     * handleCheckedException.
     */
    protected final Exception handleInvocationCheckedException(Method method, Object target, Object[] args, Exception exception)
    {
        Exception returnVal;
        
        if (exception instanceof RemoteException)
        {
            RemoteException re = (RemoteException)exception;
            Throwable cause = re.getCause();

            if (cause instanceof SOAPFaultException)
            {
                returnVal = handleSOAPFaultException(re,(SOAPFaultException)cause);
            }
            else
            {
                returnVal = handleRemoteException(re);
            }
        }
        else
        {
            returnVal = handleCheckedException(exception);
        }

        return returnVal;
    }
    
    protected RuntimeException handleRemoteException(RemoteException re)
    {
        return new BusinessMethodInvocationException(extendedData,re);
    }

    protected Exception handleCheckedException(Exception exception)
    {
        return exception;
    }

    
    protected final RuntimeException handleSOAPFaultException(RemoteException parent, SOAPFaultException soapFaultException)
    {
        Detail detail = soapFaultException.getDetail();
        UncheckedCorrelatedException result = null;
        if (detail != null)
        {
            String correlationId = getCorrelationId(detail); 
            if (correlationId != null)
            {
                result = new CorrelatedSOAPFaultException(correlationId,extendedData,parent);
            }
        }
        if (result == null)
        {
            result = new BusinessMethodInvocationException(extendedData,parent);
        }

        QName faultCodeName = soapFaultException.getFaultCode();
        // A missing fault code is recorded as an empty string, while the fault actor is stored as
        // returned, even when null.
        String faultCode = (faultCodeName == null)?"":faultCodeName.toString();
        result.addExtendedData("soapFault.faultActor",soapFaultException.getFaultActor());
        result.addExtendedData("soapFault.faultCode",faultCode);
        return result;
    }


    private String getCorrelationId(Detail detail)
    {
        NodeList nodeList = detail.getElementsByTagNameNS(SOAPFaultExceptionFactory.NSURI_SF_EVENTING, SOAPFaultExceptionFactory.CORRELATION_ID);
        // Zero matching elements, or more than one, give null, which leads to an uncorrelated
        // exception.
        if (nodeList.getLength() == 1)
        {
            Element element = (Element)nodeList.item(0);
            // The id is the value of the element's first child node, normally its text.
            return element.getChildNodes().item(0).getNodeValue();
        }
        else
        {
            return null;
        }
    }
    
}
