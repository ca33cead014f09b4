/*
 * Builds a SOAPFaultException from a BusinessMethodInvocationException that wraps another one. The
 * test checks that the fault uses the server fault code and that its first detail entry is
 * Exception_Correlation_Info, in the factory's namespace with the configured prefix. That entry's
 * CorrelationID child must hold the root GUID of the exception chain, not the outer exception's
 * own GUID.
 */
package sf.jra.framework.jaxrpc.server;

import static org.junit.Assert.*;

import javax.xml.rpc.soap.SOAPFaultException;
import javax.xml.soap.DetailEntry;
import javax.xml.soap.SOAPElement;

import org.junit.Test;

import sf.jra.framework.ejb_2.client.BusinessMethodInvocationException;

/** The server fault carries the root GUID in its correlation detail. */
public class SOAPFaultExceptionFactoryTest
{
    @Test
    public void faultCarriesTheRootGuid() throws Exception
    {
        // SOAPFactory.newInstance reads this system property, so the Axis implementation builds
        // the detail elements outside a container.
        System.setProperty("javax.xml.soap.SOAPFactory", "org.apache.axis.soap.SOAPFactoryImpl");
        BusinessMethodInvocationException cause = new BusinessMethodInvocationException("ejb/Echo", new IllegalStateException("x"));
        // The chain has two levels: cause is the root and uce is the outer exception, so their
        // GUIDs are expected to differ.
        BusinessMethodInvocationException uce = new BusinessMethodInvocationException("ejb/Echo", cause);
        SOAPFaultExceptionFactory factory = new SOAPFaultExceptionFactory();
        factory.setPrefix("ec");

        SOAPFaultException fault = factory.createSOAPFaultException(uce);

        assertEquals(SOAPFaultExceptionFactory.FAULT_CODE_SERVER, fault.getFaultCode());
        DetailEntry entry = (DetailEntry) fault.getDetail().getDetailEntries().next();
        assertEquals("Exception_Correlation_Info", entry.getElementName().getLocalName());
        assertEquals("ec", entry.getElementName().getPrefix());
        assertEquals(SOAPFaultExceptionFactory.NSURI_SF_EVENTING, entry.getElementName().getURI());
        SOAPElement id = (SOAPElement) entry.getChildElements().next();
        assertEquals("ec:CorrelationID", id.getElementName().getQualifiedName());
        assertEquals(SOAPFaultExceptionFactory.NSURI_SF_EVENTING, id.getElementName().getURI());
        assertEquals(uce.getRootGuid(), id.getValue());
        // This fails if the factory wrote the outer exception's GUID instead of the root one.
        assertFalse(uce.getGuid().equals(id.getValue()));
    }
}
