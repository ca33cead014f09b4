package sf.jra.framework.spring.context;

import javax.servlet.ServletContext;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.Scope;

/**
 * Class which provides a custom "application" scope for Spring beans, backed
 * by the servlet context.  Beans in this scope are stored as servlet context
 * attributes.
 * <p>
 * This scope will allow one to retrieve the "application" scoped bean
 * instances that are defined within the normal creation of Spring beans.
 * The application and servlet contexts can be initialized with the use of
 * this class with a passed-in servlet context and BeanFactory.
 * <p>
 * Creating an instance of this class registers the scope with the given
 * BeanFactory and creates all beans defined in the "application" scope.
 *
 * @see org.springframework.beans.factory.config.Scope
 *
 */
public class WebApplicationScope implements Scope {
  
  /** Application scope String indicator. */
  public static final String WEB_APPLICATION_SCOPE_NAME = "application";

  /**
   * Private instance data that must be retained.
   */
  private final ServletContext servletContext;
  
  /**
   * @param servletContext
   *          the servlet context used to create this application scope, as well
   *          as to retain application-oriented beans.
   *
   * @param beanFactory
   *          the bean factory in which the scope is registered and whose
   *          application scoped beans are created.
   *
   * @see org.springframework.beans.factory.config.ConfigurableListableBeanFactory
   */
  public WebApplicationScope(
      final ServletContext servletContext, 
      final ConfigurableListableBeanFactory beanFactory) {
    // Must be assigned before the next two calls, because creating beans calls back into get,
    // which uses this field.
    this.servletContext = servletContext;

    // Registration comes before initialization, so the getBean calls can find the "application"
    // scope.
    registerWithBeanFactory(beanFactory);
    initializeTheBeans(beanFactory);
  }
  
  /**
   * @see org.springframework.beans.factory.config.Scope#get(java.lang.String, org.springframework.beans.factory.ObjectFactory)
   */
  public Object get(
      final String name, final ObjectFactory factory) {
    Object bean;
    
    // Locking on the shared context makes check, create and store one step, so each name is
    // created once per context. Creation runs inside the lock. Bean names share the attribute
    // namespace with all other servlet context attributes.
    synchronized (servletContext) {
      bean = servletContext.getAttribute(name);
      
      if (bean == null) {
        bean = factory.getObject();
        servletContext.setAttribute(name, bean);
      }      
    }

    return bean;
  }
  
  /**
   * Return nothing here; functionality is currently not implemented for this 
   * method.
   * 
   * @see org.springframework.beans.factory.config.Scope#getConversationId()
   */
  public String getConversationId() {
    // Null means this scope has no conversation id.
    return null;
  }
  
  /**
   * Run through the list of the beans known to the bean factory and create
   * those in the application scope.  This ensures that the beans are truly
   * created here.
   * 
   * @param beanFactory
   *         the container for the application beans.
   */
  private void initializeTheBeans(
      final ConfigurableListableBeanFactory beanFactory) {
    String[] names = beanFactory.getBeanDefinitionNames();

    for (int i = 0; i < names.length; i++) {
      String name = names[i];
      BeanDefinition def = beanFactory.getBeanDefinition(name);
      
      // Only definitions whose scope is exactly "application" are created now. Other beans are
      // left to their own scopes.
      if (WEB_APPLICATION_SCOPE_NAME.equals(def.getScope())) {
        beanFactory.getBean(name);
      }
    }
  }

  /**
   * Empty method since there is no need to do anything of interest
   * @see org.springframework.beans.factory.config.Scope#registerDestructionCallback(java.lang.String, java.lang.Runnable)
   */
  public void registerDestructionCallback(
      final String name, final Runnable callback) {}

  /**
   * Register this scope with the bean factory under the "application"
   * scope name.
   * 
   * @param beanFactory
   *          the Spring bean factory in which the "application" scope will
   *          exist.
   */
  private void registerWithBeanFactory(
      final ConfigurableListableBeanFactory beanFactory) {
    beanFactory.registerScope(WEB_APPLICATION_SCOPE_NAME, this);
  }
  
  /**
   * @see org.springframework.beans.factory.config.Scope#remove(java.lang.String)
   */
  public Object remove(final String name) {
    Object bean;
    
    synchronized (servletContext) {
      // Uses the same lock as get, so a removal cannot land in the middle of a create-and-store,
      // and the value returned is the one removed.
      bean = servletContext.getAttribute(name);
      servletContext.removeAttribute(name);
    }

    return bean;
  }

}
