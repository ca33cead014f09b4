/*
 * Spring XML application context that registers its owning session bean, wrapped in an
 * ObjectHolder, as slsbFactory and its SessionContext as sessionContext. It does this while the
 * bean factory is post-processed, before bean definitions are instantiated. When a
 * ComponentContext is supplied, it also registers the ComponentScope stored in it under the name
 * component.
 */
package sf.jra.framework.ejb_2.server;

import javax.ejb.SessionContext;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

import sf.jra.framework.spring.context.URLResourceXmlApplicationContext;

class URLResourceBaseSpringConfigurableEJBXmlApplicationContext
    extends URLResourceXmlApplicationContext
{
    private final BaseSpringConfigurableStatelessSessionBean slsb;
    private final SessionContext sessionContext;
    private final ComponentContext componentContext;

    URLResourceBaseSpringConfigurableEJBXmlApplicationContext(
        String configLocation,
        BaseSpringConfigurableStatelessSessionBean slsb,
        SessionContext sessionContext,
        ComponentContext componentContext )
    {
        super( configLocation );

        this.slsb = slsb;
        this.sessionContext = sessionContext;
        this.componentContext = componentContext;
    }

    URLResourceBaseSpringConfigurableEJBXmlApplicationContext(
        String configLocation,
        BaseSpringConfigurableStatelessSessionBean slsb,
        SessionContext sessionContext )
    {
        super( configLocation );

        this.slsb = slsb;
        this.sessionContext = sessionContext;
        // With no component context, no component scope is registered, so Spring cannot resolve
        // beans declared with that scope.
        this.componentContext = null;
    }

    protected void postProcessBeanFactory( ConfigurableListableBeanFactory beanFactory )
    {
        super.postProcessBeanFactory(beanFactory);

        BaseSpringConfigurableStatelessSessionBean.ObjectHolder slsbHolder =
                new BaseSpringConfigurableStatelessSessionBean.ObjectHolder( slsb );

        // Spring configuration files refer to the bean and its context by these names, so renaming
        // them breaks any definition that uses them.
        beanFactory.registerSingleton( "slsbFactory", slsbHolder );
        beanFactory.registerSingleton( "sessionContext", sessionContext );

        if ( componentContext != null )
        {
            // Any other type stored under this key would make the cast throw ClassCastException.
            ComponentScope componentScope =
                (ComponentScope)componentContext.getAttribute(
                    BaseSpringConfigurableStatelessSessionBean.COMPONENT_SCOPE_ID );

            if ( componentScope != null )
            {
                beanFactory.registerScope(
                    ComponentScope.COMPONENT_SCOPE_NAME, componentScope );
            }
            else
            {
                logger.warn("A componentId exists, but a ComponentScope is not registerd within ComponentContext.  "+
                            "Has a sub-class overriden doBuildComponentContext(Map) without calling super.doBuildComponentContext(Map)?"); 
            }
        }
    }


}
