package sf.jra.framework.ejb_2.server;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.xml.rpc.soap.SOAPFaultException;
import javax.xml.soap.SOAPException;

import sf.jra.framework.eventing.LogMessage;
import sf.jra.framework.eventing.UncheckedCorrelatedException;
import sf.jra.util.rmi.ServiceRuntimeException;

/**
 * Provides base services for stateless session beans.
 */
public abstract class BaseStatelessSessionBean extends BaseEnterpriseBean 
   implements SessionBean
{
   protected SessionContext sessionContext;


   /**
    * The EJB container calls this.
    */
   public void setSessionContext(SessionContext sessionContext)
   {
      this.sessionContext = sessionContext;
   }


   public SessionContext getSessionContext()
   {
      return sessionContext;
   }


   public void ejbActivate()
   {
   }


   public void ejbPassivate()
   {
   }


   /**
    * Clear base references.
    * @see sf.jra.framework.ejb_2.server.BaseEnterpriseBean#ejbRemove()
    */
   public void ejbRemove()
   {
      super.ejbRemove();
      sessionContext = null;
   }


   /**
    * Ensure the unchecked exception is propagated back to the client.
    * @param re The runtime exception thrown by the sub-class
    */
   protected RuntimeException handleRuntimeException(RuntimeException re)
   {
      UncheckedCorrelatedException uce;

      if ( re instanceof UncheckedCorrelatedException )
      {
         uce = (UncheckedCorrelatedException)re;
      }
      else 
      {
         uce = new UnexpectedServiceException( re.toString(), re );
      }

      LogMessage logMessage =
         createLogMessage( BUSINESS_METHOD_EX_MSG );

      logger.error( logMessage, uce );

      return analyzeClientAndDetermineException(uce);
   }


   protected RuntimeException handleUnexpectedException(UncheckedCorrelatedException uce)
   {
      LogMessage logMessage =
         createLogMessage( BUSINESS_METHOD_EX_MSG );

      logger.error( logMessage, uce );

      return analyzeClientAndDetermineException(uce);
   }


   private LogMessage createLogMessage( String message )
   {
      LogMessage logMessage =
         logger.initLogMessage( message );

      // ejb.componentId is added to the log data only when an id is configured.
      String componentId = getComponentId();

      if ( componentId != null )
      {
         logMessage.addExtendedData( "ejb.componentId", componentId );
      }

      return logMessage;
   }

   /**
    * Analyze the request to determine the correct exception type.
    * @param caughtException The exception caught at the component boundary.
    * @return returns an appropriate exception which will be thrown to the
    * caller.
    */
   private RuntimeException analyzeClientAndDetermineException(UncheckedCorrelatedException caughtException)
   {
      if ( isSOAPRequest() )
      {
         try
         {
            return soapFaultExceptionFactory.createSOAPFaultException( caughtException );
         }
         catch ( SOAPException soapEx )
         {
            logger.warn(
               "Unable to create SOAP Detail containing SFEventing correlation data.  "+
               "SOAPFaultException thrown to the SOAP client will not contain SFEventing correlation data.  "+
               "RootGuid that was unable to be embedded: "+caughtException.getRootGuid(),
               soapEx );

            // Fallback: the SOAP client still gets an error, but without the correlation detail.
            return caughtException;
         }
      }
      else if ( isRemoteEJBRequest() )
      {
         // Remote clients get the root GUID inside ServiceRuntimeException.
         return new ServiceRuntimeException(
               caughtException.toString(),
               caughtException.getRootGuid(),
               caughtException );
      }
      else
      {
         return caughtException;
      }
   }


   /**
    * Is the request a SOAP request?
    * @return returns true if the transport is SOAP; else, false is returned.
    */
   private final boolean isSOAPRequest()
   {
      try
      {
         // An IllegalStateException from the container is read as "not a SOAP call".
         return sessionContext.getMessageContext() != null;
      }
      catch ( IllegalStateException ise )
      {
         // No message context is available for this request.
         return false;
      }
   }


   /**
    * Is the request is a remote EJB request?
    * @return returns true if the transport is EJB; else, false is returned.
    */
   private final boolean isRemoteEJBRequest()
   {
      try
      {
         // Beans without a remote view throw here; that counts as a local call.
         return sessionContext.getEJBObject() != null;
      }
      catch ( IllegalStateException ise )
      {
         // No remote EJB object is available for this bean.
         return false;
      }
   }
}
