package sf.jra.framework.ejb_2.server;

import sf.jra.framework.eventing.UncheckedCorrelatedException;

/**
 * An EJB was unable to be instantiated.
 */
public class EJBCreateFailedException extends UncheckedCorrelatedException
{
   /**
    * @param msg The message to report.
    * @param cause The cause.
    * @param reporter The reporting object.
    */
   public EJBCreateFailedException( String msg, Throwable cause, Class reporter )
   {
      // doEjbCreate and loadBuilderClass pass the bean's runtime class as reporter.
      super( msg, cause, reporter );
   }

   /**
    * @param msg The message to report.
    * @param cause The cause.
    */
   public EJBCreateFailedException( String msg, Throwable cause )
   {
      // ejbCreate uses this form to wrap a CreateException or a RuntimeException, keeping it as
      // cause.
      super( msg, cause );
   }

   /**
    * @param msg The message to report.
    * @param reporter The reporting object.
    */
   public EJBCreateFailedException( String msg, Class reporter )
   {
      super( msg, reporter );
   }

   /**
    * @param msg The message to report.
    */
   public EJBCreateFailedException( String msg )
   {
      super( msg );
   }

}
