package sf.jra.framework.ejb_2.server;

/**
 * The component id has not been initialized.
 */
public class ComponentIdRequiredException extends RuntimeException
{
   /**
    * Thrown by getComponentContext when no context was resolved for the bean.
    */
   public ComponentIdRequiredException( String msg )
   {
      super( msg );
   }
}
