package sf.jra.framework.ejb_2.server;

import java.util.Collection;
import java.util.Set;

/**
 * Exposes only getters; one instance is shared by all beans with the same componentId.
 */
public interface ComponentContext
{
   public Object getAttribute( String name );

   /**
    * @return returns the keys as a Set of String objects.
    */
   public Set getKeys();

   public Collection getValues();
}
