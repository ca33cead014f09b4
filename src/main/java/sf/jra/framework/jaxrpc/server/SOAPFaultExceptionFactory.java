package sf.jra.framework.jaxrpc.server;

import javax.xml.namespace.QName;
import javax.xml.rpc.soap.SOAPFaultException;
import javax.xml.soap.Detail;
import javax.xml.soap.DetailEntry;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;

import sf.jra.framework.eventing.UncheckedCorrelatedException;

/**
 * Creates an instance of a SOAPFaultException with an included detail element.  The detail
 * element is used to communicate specific error data to the caller.  In particular there will be
 * included a <tt>CorrelationID</tt> which represents the root correlation GUID of the exception.
 * The detail elements are name-spaced with the configured prefix and the correlation NS URI.
 */
public class SOAPFaultExceptionFactory
{
	public static final QName FAULT_CODE_SERVER = new QName( "http://schemas.xmlsoap.org/soap/envelope/", "Server" );

	public static final String NSURI_SF_EVENTING = "http://www.insurer.example/exception_correlation_1.0.xsd";
	public static final String CORRELATION_ID = "CorrelationID";

	// Unset, the namespace is declared as the default one: SAAJ cannot declare a null prefix.
	private String prefix = "";

	public SOAPFaultExceptionFactory()
	{
		super();
	}

	public String getPrefix()
	{
		return prefix;
	}

	public void setPrefix( String prefix )
	{
		this.prefix = prefix;
	}

	/**
	 * Builds a server fault. The fault string is the exception's toString(), the actor is left
	 * null, and the detail carries the root correlation GUID.
	 */
	public SOAPFaultException createSOAPFaultException( UncheckedCorrelatedException uce ) throws SOAPException
	{
		Detail detail = createDetail( uce );
		return new SOAPFaultException( FAULT_CODE_SERVER, uce.toString(), null, detail );
	}

	/**
	 * Detail layout is one Exception_Correlation_Info entry with a single CorrelationID child.
	 * Both are named with the configured prefix and NSURI_SF_EVENTING.
	 */
	protected Detail createDetail( UncheckedCorrelatedException uce ) throws SOAPException
	{
		SOAPFactory soapFactory = SOAPFactory.newInstance();
		Detail detail = soapFactory.createDetail();

		Name exceptionName = soapFactory.createName(
			"Exception_Correlation_Info",
			prefix,
			NSURI_SF_EVENTING );

		DetailEntry detailEntry = detail.addDetailEntry( exceptionName );

		// The prefix is declared on the entry itself, so the child elements created below with the
		// same prefix and URI bind to this declaration.
		detailEntry.addNamespaceDeclaration( prefix, NSURI_SF_EVENTING );

		addElementWithText( soapFactory, detailEntry, CORRELATION_ID, uce.getRootGuid() );

		return detail;
	}

	protected void addElementWithText(
		SOAPFactory soapFactory,
		SOAPElement parent,
		String elementName,
		String elementValue ) throws SOAPException
	{
		Name childName = soapFactory.createName( elementName, prefix, NSURI_SF_EVENTING );
		SOAPElement childElement = parent.addChildElement( childName );
		childElement.setValue( elementValue );
	}
}
