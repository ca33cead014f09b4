package sf.jra.framework.ejb_2.server;

import sf.jra.framework.eventing.UncheckedCorrelatedException;

/**
 * Signals that the service invoked an action which it did not want invoked, but was not due to
 * a wrong input provided by the client.
 */
public class UnexpectedServiceException extends UncheckedCorrelatedException
{
   /**
    * @param msg The message to report.
    * @param cause The cause.
    * @param reporter The reporting object.
    */
   public UnexpectedServiceException( String msg, Throwable cause, Class reporter )
   {
      super( msg, cause, reporter );
   }

   /**
    * @param msg The message to report.
    * @param cause The cause.
    */
   public UnexpectedServiceException( String msg, Throwable cause )
   {
      // handleRuntimeException wraps exceptions that are not already correlated in this type,
      // keeping the original as cause.
      super( msg, cause );
   }

}
