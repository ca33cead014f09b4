/*
 * Tests BaseSpringConfigurableStatelessSessionBean, which configures each created bean from the
 * Spring files named in the springConfigurationFiles entry, scoped by componentId. The assertions
 * expect setWired to receive a List whose first element is the bean's SessionContext, whose second
 * is shared by beans with the same id, and whose third is new for each bean. Removing a bean is
 * expected to close Resource and to call the bean's close while its session context and logger are
 * still set.
 */
package sf.jra.framework.ejb_2.server;

import static org.junit.Assert.*;

import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

import host.EJBContainer;

public class BaseSpringConfigurableStatelessSessionBeanTest
{
    public interface LocalHome extends EJBLocalHome { Local create() throws CreateException; }
    public interface Local extends EJBLocalObject { Object self(); }

    public static class Resource
    {
        /**
         * Static count of close calls across all Resource instances.
         */
        static int closed;

        public void close() { closed++; }
    }

    public static class Bean extends BaseSpringConfigurableStatelessSessionBean
    {
        static int closedWithContext;
        List wired;

        public void setWired(List wired) { this.wired = wired; }

        /**
         * Counts only calls made while the session context and logger are non-null, so the count
         * shows close ran before either was cleared.
         */
        public void close() { if (getSessionContext() != null && logger != null) closedWithContext++; }

        public Object self() { return this; }
    }

    private SimpleNamingContextBuilder jndi;
    private final LocalHome home = (LocalHome) EJBContainer.createLocalHome(LocalHome.class, Bean.class);

    @Before
    public void setUp() throws Exception
    {
        jndi = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
        jndi.bind("java:comp/env/springConfigurationFiles", "ejb_2/springBean.xml");
        // Both entries are read when a bean is created; the first test rebinds them mid-test to
        // switch file source and id.
        jndi.bind("java:comp/env/componentId", "c21");
    }

    @Test
    public void springConfiguresTheBeanWithComponentScopeSharedPerId() throws Exception
    {
        Bean one = (Bean) home.create().self();
        Bean two = (Bean) home.create().self();
        assertSame(one.getSessionContext(), one.wired.get(0));
        assertSame(one.wired.get(1), two.wired.get(1));
        // Slot 1 is shared by the two c21 beans, while slot 2 differs between them.
        assertNotSame(one.wired.get(2), two.wired.get(2));

        jndi.bind("java:comp/env/url/springBean", getClass().getResource("/ejb_2/springBean.xml"));
        jndi.bind("java:comp/env/springConfigurationFiles", "jndi://java:comp/env/url/springBean");
        jndi.bind("java:comp/env/componentId", "other");
        Bean other = (Bean) home.create().self();
        assertSame(other.getSessionContext(), other.wired.get(0));
        // A different id gets its own shared object, even from the same configuration file.
        assertNotSame(one.wired.get(1), other.wired.get(1));
    }

    @Test
    public void ejbRemoveDestroysTheContext() throws Exception
    {
        Local local = home.create();
        assertEquals(0, Resource.closed);
        local.remove();
        // One removed bean, one close of Resource and one close of the bean.
        assertEquals(1, Resource.closed);
        assertEquals(1, Bean.closedWithContext);
    }
}
