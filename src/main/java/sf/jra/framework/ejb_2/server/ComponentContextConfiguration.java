/*
 * Caches, per componentId, a builder class and one shared ComponentContext, so every bean instance
 * with the same id reuses them. getConfiguration finds or creates the entry under a lock on the
 * static map, and loads the builder class from the registry only for configurable beans.
 * resolveContext then builds the context once per entry and hands it to each bean. createBuilder
 * must come after resolveContext, because getRequiredConfiguration rejects an entry whose context
 * is still null.
 */
package sf.jra.framework.ejb_2.server;

import java.util.HashMap;
import java.util.Map;

class ComponentContextConfiguration
{
   /**
    * Keyed by componentId; beans that share an id share one entry.
    */
   private static final Map ID_TO_CONFIG = new HashMap();

   /**
    * Null for beans that are not BaseConfigurableStatelessSessionBean.
    */
   private final Class builderClass;
   /**
    * Null until the first resolveContext for this id; written under this object's lock and never
    * reset.
    */
   private DefaultComponentContext componentContext;


   /**
    * Same lookup-then-resolve sequence as BaseEnterpriseBean#resolveComponentContext, taking only
    * session beans.
    */
   static final void resolveComponentContext(
      BaseStatelessSessionBean slsb )
   {
      ComponentContextConfiguration configuration =
         getConfiguration( slsb );

      configuration.resolveContext( slsb );
   }


   /**
    * Each call makes a new builder from the cached class. Without a componentId no context is ever
    * resolved, so this throws IllegalStateException, which ejbCreate wraps in an
    * EJBCreateFailedException.
    */
   static IComponentBuilder createBuilder( BaseConfigurableStatelessSessionBean slsb )
   {
      ComponentContextConfiguration config = 
         getRequiredConfiguration(slsb);
      
      return slsb.createBuilder( config.builderClass );
   }   


   private static ComponentContextConfiguration getRequiredConfiguration(BaseConfigurableStatelessSessionBean slsb) 
   {
      ComponentContextConfiguration componentContextConfig;

      synchronized ( ID_TO_CONFIG ) 
      {
         String id = slsb.getComponentId();

         componentContextConfig =
            (ComponentContextConfiguration)ID_TO_CONFIG.get( id );

         // Both checks are needed, because an entry exists as soon as getConfiguration runs, while
         // its context is set only when resolveContext finishes.
         if ( componentContextConfig == null 
            || componentContextConfig.componentContext == null ) 
         {
            throw new IllegalStateException(
               "The ComponentContext must be resolved before creating the builder.  "+
               "Make sure doEjbCreate is called from ejbCreate.");
         }
      }

      return componentContextConfig;
   }


   static ComponentContextConfiguration getConfiguration( BaseEnterpriseBean slsb )
   {
      ComponentContextConfiguration componentContextConfig;

      synchronized ( ID_TO_CONFIG )
      {
         String id = slsb.getComponentId();

         componentContextConfig =
            (ComponentContextConfiguration)ID_TO_CONFIG.get( id );

         // The registry is loaded while the map lock is held, so first creations for every id wait
         // on it. If loadBuilderClass throws, nothing is stored, and the next creation retries.
         if ( componentContextConfig == null )
         {
            Class builderClass = null;

            if ( slsb instanceof BaseConfigurableStatelessSessionBean )
            {
               BaseConfigurableStatelessSessionBean bcssb = 
                  (BaseConfigurableStatelessSessionBean)slsb;
               
               builderClass = bcssb.loadBuilderClass();
            }

            componentContextConfig =
               new ComponentContextConfiguration( builderClass );

            ID_TO_CONFIG.put( id, componentContextConfig );
         }
      }

      return componentContextConfig;
   }


   private ComponentContextConfiguration( Class builderClass )
   {
      this.builderClass = builderClass;
   }


   /**
    * Sub-class attributes go in first, so the builder's initializeComponentContext can overwrite
    * them. That builder is a separate instance used only to fill the attributes; build is later
    * called on another instance from createBuilder.
    */
   void resolveContext( BaseEnterpriseBean slsb )
   {
      synchronized ( this )
      {
         if ( componentContext == null )
         {
            Map attributes = new HashMap();

            // Allow sub-classes to add attributes.
            slsb.doBuildComponentContext( attributes );

            if( slsb instanceof BaseConfigurableStatelessSessionBean ) {
               BaseConfigurableStatelessSessionBean bcssb = 
                  (BaseConfigurableStatelessSessionBean)slsb;
               
               IComponentBuilder componentBuilder = 
                  bcssb.createBuilder( builderClass );

               // Allow the builder to initialize the attributes.
               componentBuilder.initializeComponentContext( attributes );
            }

            componentContext = 
               new DefaultComponentContext( attributes );
         }
      }

      // Runs outside the lock, because the field never changes once set; every caller passes the
      // same shared context to its bean.
      slsb.setComponentContext( componentContext );
   }


}
