/*
 * Tests how BaseConfigurableStatelessSessionBean uses component builders: the builder registry is
 * bound as a properties URL, and the componentId entry selects which builder a bean uses. Builder
 * counts its two callbacks in static fields. initializeComponentContext fills the context that
 * beans with the same id share, and build makes one component per bean, which the bean receives
 * through componentInitialized. The failure test walks three ids and expects each create to fail
 * with an EJBCreateFailedException carrying a matching message.
 */
package sf.jra.framework.ejb_2.server;

import static org.junit.Assert.*;

import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

import host.EJBContainer;

public class BaseConfigurableStatelessSessionBeanTest
{
    public interface LocalHome extends EJBLocalHome { Local create() throws CreateException; }
    public interface Local extends EJBLocalObject { Object self(); }

    public static class Builder implements IComponentBuilder
    {
        /**
         * Static, so callbacks from both beans add to the same counters.
         */
        static int initialized, built;

        public void initializeComponentContext(Map componentAttributes)
        {
            initialized++;
            // Written once into the shared attributes; build later reads it back through the
            // bean's ComponentContext.
            componentAttributes.put("shared", "configured");
        }

        public Object build(BaseConfigurableStatelessSessionBean slsb)
        {
            built++;
            // The id "builds-null" makes build return null so the failure test can check that a
            // null component is refused. Any other id gets a new StringBuffer each time, so
            // components differ by identity but print the same.
            return "builds-null".equals(slsb.getComponentId()) ? null
                : new StringBuffer((String) slsb.getComponentContext().getAttribute("shared"));
        }
    }

    public static class Bean extends BaseConfigurableStatelessSessionBean
    {
        Object component;

        /**
         * Keeps the component the base class hands over, so tests can inspect it.
         */
        protected void componentInitialized(Object component) { this.component = component; }

        public Object self() { return this; }
    }

    private SimpleNamingContextBuilder jndi;
    private final LocalHome home = (LocalHome) EJBContainer.createLocalHome(LocalHome.class, Bean.class);

    @Before
    public void setUp() throws Exception
    {
        jndi = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
        // setUp runs before each test with a fresh, empty JNDI context, and the registry location
        // is bound as a URL.
        jndi.bind("java:comp/env/url/componentBuilders", getClass().getResource("/ejb_2/componentBuilders.properties"));
    }

    @Test
    public void builderFillsTheSharedContextOnceAndBuildsOnEveryCreate() throws Exception
    {
        jndi.bind("java:comp/env/componentId", "c20");
        Bean one = (Bean) home.create().self();
        Bean two = (Bean) home.create().self();
        // Two creates give one initialization and two builds: the context made for the first c20
        // bean is reused by the second, while build runs for each.
        assertEquals(1, Builder.initialized);
        assertEquals(2, Builder.built);
        assertSame(one.getComponentContext(), two.getComponentContext());
        assertEquals("configured", one.component.toString());
        assertNotSame(one.component, two.component);
    }

    @Test
    public void createFailsWithoutARegisteredIdOrWithoutABuiltComponent() throws Exception
    {
        String[] ids = { null, "unregistered", "builds-null" };
        String[] reasons = { "ComponentContext must be resolved", "unregistered does not exist", "must return a non-null" };
        for (int i = 0; i < ids.length; i++)
        {
            // The null case binds no componentId at all; it relies on setUp's fresh context, and
            // later ids overwrite the binding.
            if (ids[i] != null) jndi.bind("java:comp/env/componentId", ids[i]);
            try
            {
                home.create();
                fail(ids[i]);
            }
            catch (EJBException e)
            {
                // The container wraps the failure in an EJBException, and getCausedByException
                // yields the EJBCreateFailedException whose message is checked.
                assertTrue(((EJBCreateFailedException) e.getCausedByException()).getMessage().contains(reasons[i]));
            }
        }
    }
}
