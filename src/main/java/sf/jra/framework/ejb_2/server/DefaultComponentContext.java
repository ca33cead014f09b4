package sf.jra.framework.ejb_2.server;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Default ComponentContext implementation.
 */
public class DefaultComponentContext implements ComponentContext
{
   private final Map attributes;


   DefaultComponentContext( Map attributes )
   {
      // A shallow copy: later changes to the builder's map do not show here.
      this.attributes = new HashMap( attributes );
   }


   /**
    * @see sf.jra.framework.ejb_2.server.ComponentContext#getAttribute(java.lang.String)
    */
   public Object getAttribute( String name )
   {
      return attributes.get( name );
   }


   /**
    * @return returns the keys as a Set of String objects.
    */
   public Set getKeys()
   {
      // keySet and values return views backed by the internal copy.
      return attributes.keySet();
   }


   public Collection getValues()
   {
      return attributes.values();
   }
}
