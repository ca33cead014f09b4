/*
 * Spring Scope that keeps one bean per name in the map it is given, creating the bean through the
 * ObjectFactory on first request. The map is created once per componentId, so beans in this scope
 * are shared by all session bean instances with that id.
 */
package sf.jra.framework.ejb_2.server;

import java.util.Map;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.config.Scope;

public class ComponentScope
    implements Scope
{
    public static final String COMPONENT_SCOPE_NAME = "component";

    private final Map componentAttributes;

    public ComponentScope( Map componentAttributes )
    {
        this.componentAttributes = componentAttributes;
    }


    public String getConversationId()
    {
        return null;
    }


    /**
     * Holding the map lock makes lookup and creation one step, so two callers never both create a
     * name. A null from the factory is stored, and the next call creates the bean again.
     */
    public Object get(
        String name,
        ObjectFactory objectFactory )
    {
        Object bean = null;

        synchronized (componentAttributes)
        {
            bean = componentAttributes.get( name );

            if ( bean == null )
            {
                bean = objectFactory.getObject();

                componentAttributes.put(
                    name, bean );
            }
        }

        return bean;
    }


    public Object remove( String name )
    {
        Object o;

        synchronized (componentAttributes)
        {
            o = componentAttributes.remove( name );
        }

        return o;
    }


    /**
     * Callbacks are dropped, so removed beans get no Spring destroy handling.
     */
    public void registerDestructionCallback( String name, Runnable callback )
    {
        // does nothing
    }
}
