/*
 * Tests how correlated exceptions derive GUIDs and root information from their cause chains, and
 * the other state they carry. rootGuid and rootException follow the causes down to the innermost
 * one. A correlated cause lends its own GUID, plain causes get GUIDs through getGuid(Throwable),
 * and a correlation id from a ServiceRuntimeException, or from a CORBA exception's
 * "[correlationId=...]" text, becomes the root. The second test covers extended data, message
 * codes, the previouslyLogged flag that logging through LogFactory sets and wrappers inherit, and
 * a CheckedCorrelatedSOAPException copying another exception's values.
 */
package sf.jra.framework.eventing;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.Collections;

import org.junit.Test;
import org.omg.CORBA.UNKNOWN;

import sf.jra.framework.eventing.exceptions.GeneralCheckedException;
import sf.jra.framework.eventing.exceptions.GeneralUncheckedException;
import sf.jra.framework.eventing.exceptions.UnexpectedApplicationException;
import sf.jra.framework.eventing.internal.CorrelationHelper;
import sf.jra.util.rmi.ServiceRuntimeException;

public class CorrelatedExceptionTest {

    /**
     * Passed as the source component class; the SOAP case checks that it comes back as the
     * component name.
     */
    private static final Class C = CorrelatedExceptionTest.class;

    @Test
    public void rootGuidAndRootExceptionFollowTheCauses() {
        // a correlated cause
        GeneralUncheckedException inner = new GeneralUncheckedException("save failed", C);
        GeneralCheckedException outer = new GeneralCheckedException("order failed", inner, C);
        // With no correlated cause, an exception is its own root.
        assertEquals(inner.getGuid(), inner.getRootGuid());
        assertEquals(inner.getGuid(), outer.getRootGuid());
        // The root exception text is the root's class name and message, in the form
        // Throwable.toString gives.
        assertEquals(GeneralUncheckedException.class.getName() + ": save failed", outer.getRootException());
        // CorrelationHelper looks through the plain RuntimeException into the correlated chain and
        // returns its root GUID.
        assertEquals(inner.getGuid(), CorrelationHelper.getCorrelationId(new RuntimeException(outer)));

        // plain causes: each gets a GUID from the thread, the innermost one is the root
        IOException disk = new IOException("disk full");
        RuntimeException io = new RuntimeException("io", disk);
        UnexpectedApplicationException unexpected = new UnexpectedApplicationException("boom", io, C);
        // The root is disk, the innermost cause, not io.
        assertEquals(unexpected.getGuid(disk), unexpected.getRootGuid());
        // CorrelationHelper on the plain io exception yields the same root GUID that unexpected
        // computed.
        assertEquals(unexpected.getRootGuid(), CorrelationHelper.getCorrelationId(io));
        assertFalse(unexpected.getGuid(io).equals(unexpected.getRootGuid()));
        assertEquals("java.io.IOException: disk full", unexpected.getRootException());
        // Asserted as is; this is the code the exception reports when none was set.
        assertEquals("S1GFGE", unexpected.getMessageCode());

        // a correlation id from a remote call: a ServiceRuntimeException, or a CORBA exception's text
        GeneralUncheckedException remote = new GeneralUncheckedException(new ServiceRuntimeException("remote failed", "c-1", disk), C);
        assertEquals("c-1", remote.getRootGuid());
        // The root text is the ServiceRuntimeException's message with its correlation id prefixed
        // in brackets.
        assertEquals("[correlationId=c-1] remote failed", remote.getRootException());
        UNKNOWN corba = new UNKNOWN("[correlationId=c-2] remote failed");
        assertEquals("c-2", new GeneralUncheckedException(corba, C).getRootGuid());
        assertEquals("c-2", CorrelationHelper.getCorrelationId(corba));
    }

    @Test
    public void extendedDataMessageCodesAndTheLoggedFlag() {
        GeneralUncheckedException e = new GeneralUncheckedException("failed", C);
        e.addExtendedData("order", "42");
        // Empty and null keys are ignored, leaving a single entry.
        e.addExtendedData("", "dropped");
        e.addExtendedData(null, "dropped");
        assertEquals(Collections.singletonMap("order", "42"), e.getExtendedDataTypes());
        e.setMessageCode("C-1");
        e.setMessage("failed again");

        assertFalse(e.previouslyLogged());
        LogFactory.getLog(C).error("logged once", e);
        // Logging it through this LogFactory marks the exception itself as logged.
        assertTrue(e.previouslyLogged());
        assertTrue(new GeneralCheckedException(e, C).previouslyLogged());
        assertTrue(new UnexpectedApplicationException("again", e).previouslyLogged());
        // The flag carries over from a correlated cause directly, but not through a plain
        // RuntimeException in between.
        assertFalse(new GeneralCheckedException(new RuntimeException(e), C).previouslyLogged());

        // Even with getGuid(Throwable) answering null, the copy must report the same message,
        // code, GUIDs, root and extended data as e.
        CheckedCorrelatedSOAPException soap = new CheckedCorrelatedSOAPException(e) {
            public String getGuid(Throwable child) {
                return null;
            }
        };
        assertEquals("failed again", soap.getMessage());
        assertEquals("C-1", soap.getMessageCode());
        assertEquals(e.getGuid() + e.getRootGuid() + e.getRootException() + e.getTopLevelException(),
                soap.getGuid() + soap.getRootGuid() + soap.getRootException() + soap.getTopLevelException());
        assertEquals(e.getExtendedDataTypes(), soap.getExtendedDataTypes());
        assertEquals(C.getName(), soap.getSourceComponentId().getComponent());
    }
}
