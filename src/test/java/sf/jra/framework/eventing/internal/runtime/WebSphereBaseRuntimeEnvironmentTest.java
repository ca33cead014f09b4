/*
 * Sets a WebSphere server name, a JAAS login configuration and an empty mock JNDI context, so
 * Bootstrap configures without any eventing init config. One test checks that this gives the base
 * WebSphere runtime with the default producer. The other logs in with a user name and password
 * through the runtime environment and reads the user id back inside the resulting Subject.
 */
package sf.jra.framework.eventing.internal.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.PrivilegedAction;

import javax.security.auth.Subject;
import javax.security.auth.login.FailedLoginException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

import com.ibm.websphere.runtime.ServerName;

import sf.jra.framework.ejb_2.server.UnexpectedServiceException;
import sf.jra.framework.eventing.LogFactory;
import sf.jra.framework.eventing.internal.configuration.Bootstrap;
import sf.jra.framework.eventing.internal.producer.DefaultEventingProducer;

/**
 * WebSphere answers but no eventing init config is bound (own JVM: Bootstrap configures itself once).
 */
public class WebSphereBaseRuntimeEnvironmentTest
{
    @BeforeClass
    public static void setUpServer() throws Exception
    {
        System.setProperty(ServerName.PROPERTY, "cellA\\nodeB\\server1");
        // JAAS reads its login modules from this file; createSubject below logs in against it.
        System.setProperty("java.security.auth.login.config",
            WebSphereBaseRuntimeEnvironmentTest.class.getResource("/websphere/jaas.config").getPath());
        // An empty JNDI context, so no eventing init config can be found.
        SimpleNamingContextBuilder.emptyActivatedContextBuilder();
    }

    @Test
    public void websphereWithoutInitConfigUsesTheBaseEnvironment()
    {
        LogFactory.getLog(WebSphereBaseRuntimeEnvironmentTest.class).info("started");
        assertTrue(Bootstrap.getRuntimeEnvironment() instanceof WebSphereBaseRuntimeEnvironment);
        assertTrue(Bootstrap.getEventingProducer() instanceof DefaultEventingProducer);
    }

    @Test
    public void createSubjectLogsInThroughWSLogin()
    {
        // Bootstrap configures once per JVM, so this is the same environment the first test
        // checks, whichever test runs first.
        final RuntimeEnvironment environment = Bootstrap.getRuntimeEnvironment();
        Subject subject = environment.createSubject("bob", "secret");
        Object userId = Subject.doAs(subject, new PrivilegedAction()
        {
            public Object run()
            {
                // Reads the current user from the Subject that doAs made current.
                return environment.getUserIdentifier().getCurrentUserId();
            }
        });
        assertEquals("bob", userId);
        try
        {
            // A wrong password must fail. The login failure arrives wrapped in
            // UnexpectedServiceException, with FailedLoginException as its cause.
            environment.createSubject("bob", "wrong");
            fail("signed in with a wrong password");
        }
        catch (UnexpectedServiceException e)
        {
            assertTrue(e.getCause() instanceof FailedLoginException);
        }
    }
}
