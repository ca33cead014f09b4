package sf.jra.framework.spring.context;

import static org.junit.Assert.*;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.junit.Test;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class URLResourceXmlWebApplicationContextTest
{
    private static final String CONFIG = "classpath:sf/jra/framework/spring/context/web-beans.xml";

    public static class Bean
    {
        /**
         * Static count of Bean constructions in the JVM; the test expects 1 after both refreshes,
         * so a second instance would show the attribute was not reused.
         */
        static int created;
        ServletContext servletContext;

        public Bean() { created++; }
        public void setServletContext(ServletContext servletContext) { this.servletContext = servletContext; }
    }

    @Test
    public void webAppContextKeepsApplicationBeansInServletContext() throws Exception
    {
        MockServletContext servletContext = new MockServletContext();
        // The contextClass init parameter makes ContextLoaderListener create this context type
        // instead of its default.
        servletContext.addInitParameter("contextClass", URLResourceXmlWebApplicationContext.class.getName());
        servletContext.addInitParameter("contextConfigLocation", CONFIG);
        ContextLoaderListener listener = new ContextLoaderListener();
        listener.contextInitialized(new ServletContextEvent(servletContext));

        WebApplicationContext context = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);
        assertTrue(context instanceof URLResourceXmlWebApplicationContext);
        // created at refresh and kept as a servlet context attribute
        assertEquals(1, Bean.created);
        Object shared = servletContext.getAttribute("shared");
        assertTrue(shared instanceof Bean);
        assertSame(shared, context.getBean("shared"));

        // another context of the same web app, on a location bound in JNDI, shares it
        SimpleNamingContextBuilder.emptyActivatedContextBuilder().bind("java:comp/env/url/webConfig",
            getClass().getResource("web-beans.xml"));
        // Built by hand on the same servlet context, on a JNDI-bound URL for the same
        // web-beans.xml.
        URLResourceXmlWebApplicationContext other = new URLResourceXmlWebApplicationContext();
        other.setServletContext(servletContext);
        other.setConfigLocation("jndi://java:comp/env/url/webConfig");
        other.refresh();
        assertSame(shared, other.getBean("shared"));
        // Still 1, so the second context took the shared bean from the servlet context attribute
        // rather than constructing it.
        assertEquals(1, Bean.created);

        assertSame(servletContext, ((Bean) context.getBean("user")).servletContext);
        other.close();
        // The hand-built context is closed before the listener destroys the one it created.
        listener.contextDestroyed(new ServletContextEvent(servletContext));
    }
}
