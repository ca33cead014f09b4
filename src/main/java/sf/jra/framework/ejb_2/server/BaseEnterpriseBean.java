package sf.jra.framework.ejb_2.server;

import java.util.Map;

import javax.ejb.CreateException;

import sf.jra.framework.eventing.Log;
import sf.jra.framework.eventing.LogFactory;
import sf.jra.framework.jaxrpc.server.SOAPFaultExceptionFactory;
import sf.jra.framework.servicelocator.ServiceLocator;
import sf.jra.framework.servicelocator.ServiceLocatorException;
import sf.jra.framework.servicelocator.ServiceLocatorIface;

/**
 * Provides base services for enterprise beans.
 */
public abstract class BaseEnterpriseBean
{
   protected final static String BUSINESS_METHOD_EX_MSG = 
      "Unexpected exception caught at component boundary.";

   protected final static String COMPONENT_ID_REF =
      "java:comp/env/componentId";

   protected Log logger;
   private ComponentContext componentContext;
   private ServiceLocatorIface serviceLocator;
   private String componentId;

   SOAPFaultExceptionFactory soapFaultExceptionFactory;


   /**
    * The order matters: initializeComponentId reads through the service locator, and
    * preDoEjbCreate keys the shared context by componentId, so both must be set before the hooks
    * run.
    */
   public void ejbCreate()
      throws CreateException
   {
      try
      {
         logger = LogFactory.getLog( this.getClass() );
         logger.enter( "ejbCreate()" );

         serviceLocator = initializeServiceLocator();
         componentId = initializeComponentId();
         soapFaultExceptionFactory = new SOAPFaultExceptionFactory();

         preDoEjbCreate();

         doEjbCreate();

         logger.exit( "ejbCreate()" );
      }
      catch ( CreateException ce )
      {
         EJBCreateFailedException createFailedException =
            new EJBCreateFailedException(
               ce.toString(), ce );
         
         logCreateException( createFailedException );
         
         throw createFailedException;
      }
      catch ( EJBCreateFailedException createFailedException )
      {
         logCreateException( createFailedException );

         throw createFailedException;
      }
      catch ( RuntimeException re )
      {
         EJBCreateFailedException createFailedException =
            new EJBCreateFailedException(
               "Unexpected exception occurred during ejbCreate. "+re, re );
         
         logCreateException( createFailedException );
         
         throw createFailedException;
      }
   }


   /**
    * Initialize the ServiceLocator.
    * @return returns the initialized ServiceLocator.
    */
   protected ServiceLocatorIface initializeServiceLocator()
   {
      return ServiceLocator.getInstance();
   }


   /**
    * Initialize the componentId.
    * @return returns the initialized componentId.
    */
   protected String initializeComponentId()
   {
      String result = null;

      ServiceLocatorIface serviceLocator = getServiceLocator();

      try 
      {
         // A failed lookup leaves componentId null; the bean then works without a
         // ComponentContext.
         result = serviceLocator.lookupString( COMPONENT_ID_REF );
      }
      catch ( ServiceLocatorException sle )
      {
         // The componentId is optional.
         result = null;
      }
      
      return result;
   }


   /**
    * Perform resolution of environment entries and properties.
    */
   void preDoEjbCreate()
   {
      if ( componentId != null )
      {
         resolveComponentContext( this );
      }
   }


   static final void resolveComponentContext( BaseEnterpriseBean bean )
   {
      ComponentContextConfiguration configuration = 
         ComponentContextConfiguration.getConfiguration( bean );

      configuration.resolveContext( bean );
   }


   /**
    * Hook that adds shared attributes. It runs once per componentId, for the first bean that
    * resolves the context, not once per instance.
    */
   protected void doBuildComponentContext( Map componentAttributes )
   {

   }


   /**
    * This is the main hook invoked from ejbCreate.  Sub-classes should implement
    * this method and perform initialization.
    */
   protected abstract void doEjbCreate()
      throws CreateException;


   /**
    * Log the create exception.
    * @param createFailedException The exception which occurred during create.
    */
   protected void logCreateException(EJBCreateFailedException createFailedException)
   {
      logger.error( createFailedException );
   }


   /**
    * The componentId is the value used to identify this service.  
    * @return returns the componentId or null if the value is not set.
    */   
   public String getComponentId()
   {
      return componentId;
   }
   

   public void setComponentContext( ComponentContext componentContext )
   {
      this.componentContext = componentContext;
   }



   /**
    * Null while componentId is unset, or before preDoEjbCreate has run.
    */
   public ComponentContext getComponentContext()
   {
      if ( componentContext == null )
      {
         throw new ComponentIdRequiredException(
            "A ComponentContext is not available unless a componentId is configured.  " +
            "The id is read from "+COMPONENT_ID_REF );
      }

      return componentContext;
   }


   public ServiceLocatorIface getServiceLocator()
   {
      return serviceLocator;
   }


   /**
    * Clear references.  Sub-classes MUST ensure that super#ejbRemove is always 
    * invoked (even if an exception occurs).  Sub-class implementations should
    * be implemented as follows:
    * <PRE>
    *    public void ejbRemove()
    *    {
    *       try
    *       {
    *          // perform sub-class clean-up here.
    *          // release any references and close resources.
    *       }
    *       finally
    *       {
    *          super.ejbRemove();
    *       }
    *    }
    * </PRE>
    */
   public void ejbRemove()
   {
      // Subclasses must not log after super.ejbRemove returns, because logger is null from then
      // on.
      componentContext = null;
      serviceLocator = null;
      logger = null;
   }

   
}
