package sf.jra.framework.spring.context;

import javax.servlet.ServletContext;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.web.context.ServletContextAware;

/**
 * A factory that can be used to retrieve a ServletContext at runtime hosted within
 * the Spring Application Context with which this element is contained.
 * 
 * This can be useful for changing specific ServletContext elements within well 
 * known framework beans.
 *
 * As an example:
 * 
 * <pre>
 *   <bean id="myservletContextFactory" 
 *         class="sf.jra.framework.spring.context.ServletContextFactory" />
 *         
 *   <bean id="messageEventListenerDispatchingHandler"
 *         class="example.messaging.MessageEventListenerDispatchingHandler">
 *   
 *      <property name="servletContext" ref="myservletContextFactory" />
 *   <bean>
 * </pre>
 * This  example is the most useful way to use this factory, since it relies upon
 * the Spring Frameworks' built-in ServletContext awareness.  All this class does
 * is act as a pass-through to that functionality.
 * 
 *
 * @see org.springframework.web.context.ServletContextAware
 * @see org.springframework.beans.factory.FactoryBean
 *
 */
public class ServletContextFactory implements ServletContextAware, FactoryBean {
  /**
   * Reference to the passed-in ServletContext.
   */
  private ServletContext servletContext;

  /**
   * @see org.springframework.web.context.ServletContextAware#setServletContext(javax.servlet.ServletContext)
   */
  public void setServletContext(final ServletContext context) {
    // Spring calls this before getObject, so getObject returns null until then.
    this.servletContext = context;
  }
  
  /**
   * @return the servletContext.
   */
  public ServletContext getContext() {
    return servletContext;
  }

  /**
   * @see org.springframework.beans.factory.FactoryBean#getObject() 
   */
  public Object getObject() throws Exception {
    // Hands out the exact context instance Spring injected.
    return servletContext;
  }

  /**
   * @see org.springframework.beans.factory.FactoryBean#getObjectType()
   */
  public Class getObjectType() {
    return ServletContext.class;
  }

  /**
   * @see org.springframework.beans.factory.FactoryBean#isSingleton()
   */
  public boolean isSingleton() {
    // The one injected context is returned every time, so the factory output is a singleton.
    return true;
  }
}
