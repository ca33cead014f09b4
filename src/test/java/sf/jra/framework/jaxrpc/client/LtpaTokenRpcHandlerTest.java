/*
 * Checks that LtpaTokenRpcHandler, run inside a JAAS Subject, writes the subject's single sign-on
 * token into the message context. The token goes out as a Cookie2 value "LtpaToken2=<Base64
 * token>" in a map stored under the WebSphere request transport properties key. The handler is
 * expected to throw SecurityException when there is no current subject, or when the subject holds
 * no such token. runAs wraps Subject.doAs so the handler sees the given subject as the current
 * one.
 */
package sf.jra.framework.jaxrpc.client;

import static org.junit.Assert.*;

import java.security.PrivilegedAction;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import javax.security.auth.Subject;

import org.apache.axis.MessageContext;
import org.junit.Test;

import com.ibm.ws.security.token.SingleSignonTokenImpl;

/** The caller's single sign-on token goes out as a Cookie2 transport property. */
public class LtpaTokenRpcHandlerTest
{
    static final String PROPERTY = "com.ibm.websphere.webservices.requestTransportProperties";

    static void runAs(Subject subject, Runnable action)
    {
        // The raw PrivilegedAction cast selects that doAs overload; the action returns null
        // because only its side effects matter.
        Subject.doAs(subject, (PrivilegedAction) () -> { action.run(); return null; });
    }

    @Test
    public void handlerSendsTheCallersToken()
    {
        // Each byte is i*7 truncated to a byte, so the values differ and wrap; for example index
        // 40 gives 280, which wraps to 24.
        byte[] token = new byte[100];
        for (int i = 0; i < token.length; i++) token[i] = (byte) (i * 7);
        Subject subject = new Subject();
        // A String credential sits beside the token, so the handler must pick out the
        // SingleSignonTokenImpl among the private credentials.
        subject.getPrivateCredentials().add("other credential");
        subject.getPrivateCredentials().add(new SingleSignonTokenImpl(token));
        MessageContext context = new MessageContext(null);

        runAs(subject, () -> assertTrue(new LtpaTokenRpcHandler().handleRequest(context)));

        Map headers = (Map) context.getProperty(PROPERTY);
        // The expected map holds only the Cookie2 entry, so any extra property the handler set
        // would fail this equality.
        assertEquals(Collections.singletonMap("Cookie2", "LtpaToken2=" + Base64.getEncoder().encodeToString(token)), headers);
    }

    @Test
    public void noSubjectOrNoTokenIsRefused()
    {
        // The first call runs outside any doAs, so there is no subject; the second runs inside
        // doAs with an empty Subject that has no token.
        Runnable send = () -> new LtpaTokenRpcHandler().handleRequest(new MessageContext(null));
        try
        {
            send.run();
            fail();
        }
        catch (SecurityException expected) {}
        try
        {
            runAs(new Subject(), send);
            fail();
        }
        catch (SecurityException expected) {}
    }
}
