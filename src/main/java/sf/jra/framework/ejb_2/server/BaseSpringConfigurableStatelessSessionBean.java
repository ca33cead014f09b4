/*
 * Builds a Spring application context for a stateless session bean during ejbCreate, using the
 * configuration file list read from the JNDI entry and refreshing the context right away. When the
 * bean has a componentId, the base class first resolves a shared component context. This class
 * adds a ComponentScope backed by a new map to that context, and the application context later
 * registers it as a Spring scope. ejbRemove destroys the Spring context before clearing the base
 * references.
 */
package sf.jra.framework.ejb_2.server;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.support.AbstractApplicationContext;

import sf.jra.framework.servicelocator.ServiceLocatorIface;

/**
 * Extend use of the Spring framework via EJB 2.x.
 */
public abstract class BaseSpringConfigurableStatelessSessionBean
    extends BaseStatelessSessionBean
{
    /**
     * Key under which the ComponentScope sits in the component attributes; the application context
     * reads it back by this same key to register the scope.
     */
    protected static final String COMPONENT_SCOPE_ID = "ComponentScopeBeans";
    protected final static String CONFIG_FILES_REF = "java:comp/env/springConfigurationFiles";

    private AbstractApplicationContext applicationContext;

    /**
     * Wraps the bean so it can be registered as the singleton slsbFactory in the Spring bean
     * factory; get hands back the wrapped bean.
     */
    public static class ObjectHolder
    {
        private final Object object;

        public ObjectHolder( Object object )
        {
            this.object = object;
        }

        public Object get()
        {
            return object;
        }
    }


    /**
     * Runs only for the first bean that resolves a given componentId, so every instance with that
     * id shares one ComponentScope map. An override that skips the super call leaves no scope, and
     * only a warning is logged.
     */
    protected void doBuildComponentContext( Map componentAttributes )
    {
        super.doBuildComponentContext( componentAttributes );

        componentAttributes.put(
            COMPONENT_SCOPE_ID,
            new ComponentScope( new HashMap() ) );
    }


    /**
     * The context must be created here and not earlier, because createApplicationContext reads the
     * component context that preDoEjbCreate resolves just before this hook.
     */
    protected void doEjbCreate()
    {
        String configFiles =
            getConfigFiles();

        if ( logger.isDebugEnabled() )
        {
            logger.debug("Configuring SLSB "+getClass().getName()+" using Spring.  "+
                "Spring configFiles: "+configFiles);
        }

        applicationContext =
            createApplicationContext( configFiles );

        applicationContext.refresh();
    }


    /**
     * A failed lookup is not caught here, so it fails bean creation.
     */
    protected String getConfigFiles()
    {
        ServiceLocatorIface serviceLocator =
            getServiceLocator();

        return serviceLocator.lookupString(
                CONFIG_FILES_REF );
    }

    
    protected AbstractApplicationContext createApplicationContext( String configFiles )
    {
        AbstractApplicationContext context = null;

        // Without a componentId, getComponentContext would throw ComponentIdRequiredException, so
        // the constructor without a component context is used instead.
        if ( getComponentId() == null )
        {
            context =
                new URLResourceBaseSpringConfigurableEJBXmlApplicationContext(
                    configFiles, this, getSessionContext() );
        }
        else
        {
            context =
                new URLResourceBaseSpringConfigurableEJBXmlApplicationContext(
                    configFiles, this,
                    getSessionContext(), getComponentContext() );
        }

        return context;
    }


    /**
     * The finally block runs the base clearing even if destroy throws.
     */
    public void ejbRemove()
    {
        try
        {
            applicationContext.destroy();
            applicationContext = null;
        }
        finally
        {
            super.ejbRemove();
        }
    }
}
