/*
 * Deploys two Account beans in an in-memory JNDI under regions 22 and 44 and checks how
 * RemoteEJBRoutingDelegateProxy routes each call. A routing key is taken from the call, either
 * from the "region" property of the first argument or from a key helper wired in Spring. TABLE
 * maps that key to a region, and the bindings show the region takes the place of the "?" in the
 * JNDI name. Invalid construction parameters are expected to be refused with
 * IllegalArgumentException.
 */
package sf.jra.framework.service.routing;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

import host.EJBContainer;
import sf.jra.framework.ejb_2.client.Accounts.*;

public class RoutingDelegateTest
{
    /**
     * The "?" marks where the region goes; for example key "33" maps to "44", giving
     * java:comp/env/ejb/44/Account.
     */
    static final String NAME = "java:comp/env/ejb/?/Account";
    /**
     * Maps routing key to region; keys 33 and 55 both lead to 44, and 44 itself is not a key, so
     * routing with it is expected to fail.
     */
    static final Map TABLE = new HashMap();

    /** Routes large deposits to 55, others to 22. */
    public static class AmountKeyHelper implements IRoutingKeyHelper
    {
        public Object getRoutingKey(Object[] args)
        {
            // args[1] is the deposit amount: 60 gives "55", which TABLE sends to region 44, while
            // 10 gives "22".
            return ((Integer) args[1]).intValue() > 50 ? "55" : "22";
        }
    }

    @BeforeClass
    public static void deploy() throws Exception
    {
        SimpleNamingContextBuilder jndi = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
        jndi.bind("java:comp/env/ejb/22/Account", EJBContainer.createRemoteHome(AccountHome.class, AccountBean.class));
        jndi.bind("java:comp/env/ejb/44/Account", EJBContainer.createRemoteHome(AccountHome.class, Account44Bean.class));
        TABLE.put("22", "22");
        TABLE.put("33", "44");
        TABLE.put("55", "44");
    }

    @Test
    public void routesByRegionOfFirstArgument() throws Exception
    {
        Account account = (Account) RemoteEJBRoutingDelegateProxy.newInstance(NAME, AccountHome.class, AccountRemote.class, Account.class, TABLE, "region");
        // Each result names the bean that served the call and echoes the region and amount, so it
        // shows where the call was routed.
        assertEquals("Account44Bean 33 1", account.deposit(new Order("33"), 1));
        assertEquals("AccountBean 22 1", account.deposit(new Order("22"), 1));
        try
        {
            // Key 55 routes to Account44Bean, and an amount of 101 is expected to reach the caller
            // as the bean's LimitException.
            account.deposit(new Order("55"), 101);
            fail();
        }
        catch (LimitException expected)
        {
        }
        try
        {
            // "44" is a region, not a key of TABLE, so there is no route.
            account.deposit(new Order("44"), 1);
            fail();
        }
        catch (InvalidRoutingConfigurationException expected)
        {
        }
    }

    @Test
    public void customKeyHelperFromSpring() throws Exception
    {
        Account account = (Account) new ClassPathXmlApplicationContext("ejbclient/delegates.xml").getBean("routedAccount");
        // The helper ignores the order's region: 60 > 50 routes to region 44 although the order
        // says 22, and 10 routes to 22 although it says 33.
        assertEquals("Account44Bean 22 60", account.deposit(new Order("22"), 60));
        assertEquals("AccountBean 33 10", account.deposit(new Order("33"), 10));
    }

    @Test
    public void badParameters()
    {
        // Each row holds a name, a table and a key property: a null name, a name with no "?", a
        // null table, an empty table, a null property and an empty property.
        Object[][] cases = {
            { null, TABLE, "region" }, { "java:comp/env/ejb/22/Account", TABLE, "region" },
            { NAME, null, "region" }, { NAME, new HashMap(), "region" }, { NAME, TABLE, null }, { NAME, TABLE, "" } };
        for (int i = 0; i < cases.length; i++)
        {
            try
            {
                RemoteEJBRoutingDelegateProxy.newInstance((String) cases[i][0], AccountHome.class, AccountRemote.class, Account.class,
                        (Map) cases[i][1], (String) cases[i][2]);
                fail("case " + i);
            }
            catch (IllegalArgumentException expected)
            {
            }
        }
    }
}
