/*
 * Exercises the local and remote business delegate proxies end to end against homes bound in an
 * in-memory JNDI tree. deploy binds four homes once per class and loads a Spring context that
 * supplies the localAccount and remoteAccount beans. Each test then clears EVENTS, so the
 * create/remove sequence it asserts counts only its own calls. The assertions show each business
 * call creating a bean and removing it afterwards, checked business exceptions passing through
 * unchanged, and container failures wrapped in exceptions that carry the jndiName.
 */
package sf.jra.framework.ejb_2.client;

import static org.junit.Assert.*;

import java.rmi.RemoteException;
import java.util.Arrays;

import javax.ejb.CreateException;
import javax.ejb.EJBException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

import host.EJBContainer;
import sf.jra.framework.ejb_2.client.Accounts.*;
import sf.jra.framework.ejb_2.client.local.LocalEJBBusinessDelegateProxy;
import sf.jra.framework.ejb_2.client.remote.RemoteEJBBusinessDelegateProxy;

public class EJBDelegateTest
{
    static final String LOCAL = "java:comp/env/ejb/local/Account";
    static final String REMOTE = "java:comp/env/ejb/Account";
    static SimpleNamingContextBuilder jndi;
    static ApplicationContext context;

    @BeforeClass
    public static void deploy() throws Exception
    {
        // emptyActivatedContextBuilder installs this builder as the JVM's JNDI provider, so
        // lookups by the proxies and by Spring resolve against these bindings; the static field
        // lets later tests rebind names.
        jndi = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
        jndi.bind(LOCAL, EJBContainer.createLocalHome(AccountLocalHome.class, AccountBean.class));
        // The Closed and Named homes serve only the failure cases: one whose bean refuses to be
        // created, one whose create needs an argument.
        jndi.bind("java:comp/env/ejb/local/Closed", EJBContainer.createLocalHome(AccountLocalHome.class, ClosedAccountBean.class));
        jndi.bind("java:comp/env/ejb/local/Named", EJBContainer.createLocalHome(NamedAccountLocalHome.class, AccountBean.class));
        jndi.bind(REMOTE, EJBContainer.createRemoteHome(AccountHome.class, AccountBean.class));
        // Loaded after the bindings, so lookups made while the context starts already find the
        // homes.
        context = new ClassPathXmlApplicationContext("ejbclient/delegates.xml");
    }

    @Before
    public void clearEvents()
    {
        // Without this, each assertion on EVENTS would also see lifecycle calls from earlier
        // tests.
        Accounts.EVENTS.clear();
    }

    @Test
    public void localDelegateFromSpringCreatesInvokesAndRemovesPerCall() throws Exception
    {
        Account account = (Account) context.getBean("localAccount");
        assertEquals("AccountBean 22 5", account.deposit(new Order("22"), 5));
        assertEquals("AccountBean 22 6", account.deposit(new Order("22"), 6));
        // Two calls yield two full create/remove pairs, so no bean instance is kept between calls.
        assertEquals(Arrays.asList(new String[] { "create", "remove", "create", "remove" }), Accounts.EVENTS);
    }

    @Test
    public void localDelegateFailures() throws Exception
    {
        Account account = (Account) LocalEJBBusinessDelegateProxy.newInstance(LOCAL, Account.class);
        // toString gives the proxy class, the business interface and the JNDI name. The empty
        // EVENTS that follows shows that neither newInstance nor toString created a bean.
        assertEquals(LocalEJBBusinessDelegateProxy.class.getName() + "[" + Account.class.getName() + " @ " + LOCAL + "]", account.toString());
        assertTrue(Accounts.EVENTS.isEmpty());
        try
        {
            account.deposit(new Order("22"), -1);
            fail();
        }
        catch (BusinessMethodInvocationException e)
        {
            assertEquals(LOCAL, e.getExtendedDataTypes().get("jndiName"));
            // A runtime failure in the bean arrives as a BusinessMethodInvocationException with an
            // EJBException cause, and the next assertion shows the bean was still removed.
            assertTrue(e.getCause() instanceof EJBException);
        }
        assertEquals(Arrays.asList(new String[] { "create", "remove" }), Accounts.EVENTS);
        try
        {
            // LimitException is a declared checked exception, so it passes through the proxy
            // without a wrapper.
            account.deposit(new Order("22"), 101);
            fail();
        }
        catch (LimitException expected)
        {
        }

        Account closed = (Account) LocalEJBBusinessDelegateProxy.newInstance("java:comp/env/ejb/local/Closed", Account.class);
        try
        {
            // The create failure surfaces at the first business call, not at newInstance, as a
            // local EJBObjectCreateFailedException around the CreateException.
            closed.deposit(new Order("22"), 1);
            fail();
        }
        catch (EJBObjectCreateFailedException e)
        {
            assertTrue(e.isLocal());
            assertTrue(e.getCause() instanceof CreateException);
            assertEquals("java:comp/env/ejb/local/Closed", e.getExtendedDataTypes().get("jndiName"));
        }
        try
        {
            // The Named home, whose create takes a String, is refused already at newInstance.
            LocalEJBBusinessDelegateProxy.newInstance("java:comp/env/ejb/local/Named", Account.class);
            fail();
        }
        catch (InvalidSSEJBHomeException expected)
        {
        }
    }

    @Test
    public void remoteDelegateFromSpringMapsToRemoteInterfaceAndCachesHome() throws Exception
    {
        Account account = (Account) context.getBean("remoteAccount");
        assertEquals("AccountBean 33 5", account.deposit(new Order("33"), 5));
        assertEquals(Arrays.asList(new String[] { "create", "remove" }), Accounts.EVENTS);

        String name = "java:comp/env/ejb/Cached";
        jndi.bind(name, EJBContainer.createRemoteHome(AccountHome.class, AccountBean.class));
        // The remote proxy is given the home interface, the remote interface and the business
        // interface it exposes.
        account = (Account) RemoteEJBBusinessDelegateProxy.newInstance(name, AccountHome.class, AccountRemote.class, Account.class);
        assertEquals("AccountBean 33 1", account.deposit(new Order("33"), 1));
        // Rebinding the name to a home whose bean cannot be created leaves the result unchanged,
        // so the proxy reuses the home from its first lookup.
        jndi.bind(name, EJBContainer.createRemoteHome(AccountHome.class, ClosedAccountBean.class));
        assertEquals("AccountBean 33 2", account.deposit(new Order("33"), 2));
    }

    @Test
    public void remoteDelegateFailures() throws Exception
    {
        // AuditedAccount adds audit, which AccountRemote lacks.
        AuditedAccount account = (AuditedAccount) RemoteEJBBusinessDelegateProxy.newInstance(REMOTE, AccountHome.class, AccountRemote.class, AuditedAccount.class);
        try
        {
            account.deposit(new Order("22"), -1);
            fail();
        }
        catch (BusinessMethodInvocationException e)
        {
            assertEquals(REMOTE, e.getExtendedDataTypes().get("jndiName"));
            // Through the remote view the same runtime failure arrives with a RemoteException
            // cause rather than an EJBException.
            assertTrue(e.getCause() instanceof RemoteException);
        }
        try
        {
            account.deposit(new Order("22"), 101);
            fail();
        }
        catch (LimitException expected)
        {
        }
        assertEquals(Arrays.asList(new String[] { "create", "remove", "create", "remove" }), Accounts.EVENTS);
        try
        {
            account.audit();
            fail();
        }
        catch (IllegalArgumentException e)
        {
            // The message must name both the missing method and the remote interface it was sought
            // on.
            assertTrue(e.getMessage(), e.getMessage().indexOf("audit") > 0 && e.getMessage().indexOf(AccountRemote.class.getName()) > 0);
        }
        // Still four events, so the failed audit call created no bean.
        assertEquals(4, Accounts.EVENTS.size());
    }
}
