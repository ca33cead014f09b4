package sf.jra.framework.ejb_2.server;

import java.util.Properties;

import javax.ejb.CreateException;

import sf.jra.framework.appconfig.ApplicationConfiguration;
import sf.jra.framework.appconfig.ApplicationConfigurationManager;
import sf.jra.framework.appconfig.URLJndiResource;
import sf.jra.util.lang.ClassUtil;
import sf.jra.util.resource.Resource;

/**
 * <P>
 * A stateless session bean configured at ejbCreate by an IComponentBuilder.
 * BaseEnterpriseBean#ejbCreate calls doEjbCreate after initializing the
 * ServiceLocator and resolving the componentId.
 * </P>
 *
 * <P>
 * Sub-class details.<BR>
 *
 * Sub-classes are required to provide the following environment variables 
 * (bound to the JNDI Context):
 *   - componentId (see BaseEnterpriseBean#getComponentId)
 *
 * The componentId is the key under which the IComponentBuilder class name is
 * stored in the component builder registry.
 *
 * BaseConfigurableStatelessSessionBean can be customized by overriding the 
 *   following methods:
 *   - getComponentBuilderRegistry: the registry resource
 * </P>
 *
 * <P>
 * deployment descriptor.<BR>
 * The following example configures a stateless session bean using the default
 * component builder registry:
 *
 * &lt;ejb-jar&gt;
 *    &lt;enterprise-beans&gt;
 *       &lt;session&gt;
 *          &lt;ejb-name&gt;sample_ConfigurableStatelessSessionBean&lt;/ejb-name>
 *          &lt;env-entry&gt;
 *             &lt;env-entry-name&gt;componentId&lt;/env-entry-name&gt;
 *             &lt;env-entry-type&gt;java.lang.String&lt;/env-entry-type&gt;
 *             &lt;env-entry-value&gt;className&lt;/env-entry-value&gt;
 *          &lt;/env-entry&gt;
 *       &lt;/session&gt;
 *    &lt;/enterprise-beans&gt;
 * &lt;/ejb-jar&gt;
 * </p>
 */
public abstract class BaseConfigurableStatelessSessionBean extends BaseStatelessSessionBean
{
   /**
    * Read at most once per componentId, when the first bean with that id resolves its
    * configuration; later overrides of the registry do not affect an id already cached.
    */
   protected final static Resource DEFAULT_COMPONENT_BUILDER_REGISTRY =
        new URLJndiResource(
            "java:comp/env/url/componentBuilders");

   
   
   /**
    * Needs a componentId: preDoEjbCreate resolves the ComponentContext only when one is set, and
    * createBuilder throws IllegalStateException if none was resolved.
    */
   protected void doEjbCreate()
      throws CreateException
   {
      // Each call gives a new builder instance, separate from the one that initialized the shared
      // ComponentContext.
      IComponentBuilder componentBuilder = ComponentContextConfiguration.createBuilder(this);
      Object component = componentBuilder.build( this );

      // Thrown as EJBCreateFailedException so ejbCreate logs and rethrows it without wrapping it
      // again.
      if(component == null) {
         throw new EJBCreateFailedException(componentBuilder.getClass().getName()+"#build("+BaseConfigurableStatelessSessionBean.class.getName()+") must return a non-null value.", this.getClass()); 
      }
      componentInitialized ( component );
   }
   

   /**
    * Notify this component has been configured and initialized.
    */
   abstract protected void componentInitialized( Object component );


   /**
    * Create a IComponentBuilder.
    * 
    * @param builderImpl The IComponentBuilder implementation.
    */
   protected IComponentBuilder createBuilder( Class builderImpl )
   {
      // A fresh builder on every call; nothing is cached here.
      Object returnVal = ClassUtil.newInstance( builderImpl );
      
      // Fails with ClassCastException if the registry names a class that does not implement
      // IComponentBuilder.
      return (IComponentBuilder)returnVal;
   }

   /**
    * Load the IComponentBuilder Impl.
    */
   protected Class loadBuilderClass()
   {
      // Called from ComponentContextConfiguration under its map lock, and through preDoEjbCreate
      // only when componentId is non-null.
      Resource resource = getComponentBuilderRegistry();
      logger.debug("Loading builder implementation from resource "+
            resource.getResourceDescription());

      ApplicationConfiguration appConfig = new ApplicationConfigurationManager();
      Properties props = appConfig.load( resource );

      String builderKey = getComponentId();

      // The registry maps componentId to builder class name; a missing key fails bean creation.
      String className = props.getProperty( builderKey );

      if ( className == null )
      {
         throw new EJBCreateFailedException("EJB builder key (componentId)s "+
               builderKey+" does not exist in property file "+
               resource.getResourceDescription()+"\n"+
               "\tbuilderRegistryUrl="+resource.asURL(), 
               this.getClass() );
      }
      
      return ClassUtil.loadRequiredClass( className );
   }   


   /**
    * <P>
    * Retrieve the resource in which the builder is stored.</P>
    * 
    * <P>
    * Sub-classes may override this method to supply an alternate
    * builderRegistry.
    * </P>
    * 
    * @return returns the Resource containing the builderRegistry.
    */      
   protected Resource getComponentBuilderRegistry()
   {
      return DEFAULT_COMPONENT_BUILDER_REGISTRY;
   }
}
