package sf.jra.framework.eventing;

import java.util.HashMap;
import java.util.Map;

import sf.jra.framework.eventing.internal.LogSet;
import sf.jra.framework.eventing.internal.ThreadBoundDiagnostic;
import sf.jra.framework.eventing.log4j.LoggerAdapter;

public final class LogFactory
{

    private LogFactory()
    {
    }

    /**
     * Maps each class to its LogSet. It is a plain HashMap, so every access must hold its lock, as
     * getLog and getSecurityAuditLogger do. Entries are never removed.
     */
    private final static Map CACHE = new HashMap();



    /**
     * Return a <code>Log</code>, creating one if necessary.  The <code>Log</code> has a
     * <code>LoggerAdapter</code> underneadth that manages the interface
     * to the underlying logging system.  In order to get the appropriate <code>Log</code>
     * you can do the following (assuming you're not in an EJB):
     *
     * <pre>
     * private static final Log LOG = LogFactory.getLog(Foo.class)
     * </pre>
     *
     * @return the base <code>Log</code>
     */
    public static final Log getLog(final Class cl)
    {
        // The same Class always gets the same LogProxy, which is created on the first request.
        synchronized(CACHE)
        {
            final LogSet logSet = getLogSet(cl);
            return logSet.getLogProxy();
        }
    }


    /**
     * Return a <code>Log</code>, creating one if necessary.  The <code>Log</code> has a
     * <code>LoggerAdapter</code> underneadth that manages the interface
     * to the underlying logging system.  In order to get the appropriate <code>Log</code>
     * you can do the following (assuming you're not in an EJB):
     *
     * <pre>
     * private static final Log LOG = LogFactory.getLog(Foo.class)
     * </pre>
     *
     * @param cl
     * @param customLocalInstanceId
     * @return the base <code>Log</code>
     */
    public static final Log getLog(final Class cl,
                                   final String customLocalInstanceId)
    {
        // Sets the id on the calling thread's diagnostic before returning the log, so it applies
        // to that thread even when the Log was already cached.
        getTBD().setCustomLocalInstanceId(customLocalInstanceId);
        return getLog(cl);
    }

    /**
     * The caller must hold the CACHE lock.
     */
    private static final LogSet getLogSet(final Class cl)
    {
        LogSet logSet;
        if ((logSet = (LogSet) CACHE.get(cl)) == null)
        {
            final LoggerAdapter sfToLog4JAdapter =
                    LoggerAdapter.getLogger(cl.getName());
            final LogProxy sfLogEventGenerator = new LogProxy(sfToLog4JAdapter, cl);
            CACHE.put(cl,
                             (logSet = new LogSet(sfLogEventGenerator, cl)));
        }
        return logSet;
    }

    public static final ISecurityAuditLogger getSecurityAuditLogger(final Class cl)
    {
        synchronized(CACHE)
        {
            final LogSet logSet = getLogSet(cl);

            SecurityAuditLogger securityAuditLogger =
                    logSet.getSecurityAuditLogger();

            // Created once per class and stored in the LogSet, so later calls return the same
            // instance.
            if (securityAuditLogger == null)
            {
                final LoggerAdapter sfToLog4JAdapter =
                        LoggerAdapter.getLogger(new StringBuffer().append("security.").append(cl.getName()).toString());

                securityAuditLogger =
                                new SecurityAuditLogger(sfToLog4JAdapter, cl);

                logSet.setSecurityAuditLogger(securityAuditLogger);
            }
            return securityAuditLogger;
        }
    }

    public static final ThreadBoundDiagnostic getTBD()
    {
        return ThreadBoundDiagnostic.getInstance();
    }
}
