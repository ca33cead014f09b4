package sf.jra.framework.eventing;

import sf.jra.framework.eventing.log4j.LoggerAdapter;
import sf.jra.framework.eventing.logevent.BaseLogEvent;
import sf.jra.framework.eventing.logevent.EventType;

/**
 * Audit logger whose events all carry EventType.SECURITY_AUDIT, written through the "security."
 * category chosen by LogFactory. There are no level checks: every call builds an event, advances
 * the thread's request sequence and reaches the adapter.
 */
public class SecurityAuditLogger extends BaseLog implements
                                              ISecurityAuditLogger
{
    /**
     * Creates a new <code>SecurityAuditLogger</code> instance.  You probably want to use {@link LogFactory#getSecurityAuditLogger(Class)}
     * instead of this method.
     *
     * @param adapter delegate that handles output
     * @param cl owner of logger instance
     */
    protected SecurityAuditLogger(final LoggerAdapter adapter, final Class cl)
    {
        super(adapter, cl);
    }

    /**
     * Indcates an event that could be catastrophic to the system.
     *
     * @param msg text to log.
	 *
	 * @see #createBaseLogEvent(LogMessage)
     */
    public void logCriticalEvent(final LogMessage msg)
    {
        // msg must be non-null. It is encrypted if sensitive, and a missing BID or component is
        // filled, before the type is set.
        final BaseLogEvent baseLogEvent = createBaseLogEvent(msg);
        // Set after the event is built, so it replaces whatever type the event started with.
        baseLogEvent.setEventType(EventType.SECURITY_AUDIT);
        // A critical event maps to the adapter's fatal level.
        adapter.fatal(baseLogEvent);
    }

    /**
     * Indicates an event that could be catastrophic to the system.
     *
     * @param msg text to log.
     * @param t a Throwable to be logged.
	 *
	 * @see #createBaseLogEvent(LogMessage, Throwable)
     */
    public void logCriticalEvent(final LogMessage msg, final Throwable t)
    {
        final BaseLogEvent baseLogEvent = createBaseLogEvent(msg, t);
        baseLogEvent.setEventType(EventType.SECURITY_AUDIT);
        adapter.fatal(baseLogEvent);
        // Marking follows output, so an adapter failure leaves the flag clear.
        markExceptionAsLogged(t);
    }

    /**
     *
     * Indicates an important notice.
     *
     * @param msg text to log.
	 *
	 * @see #createBaseLogEvent(LogMessage)
     */
    public void logSignificantEvent(final LogMessage msg)
    {
        final BaseLogEvent baseLogEvent = createBaseLogEvent(msg);
        baseLogEvent.setEventType(EventType.SECURITY_AUDIT);
        // A significant event maps to the adapter's error level.
        adapter.error(baseLogEvent);
    }

    /**
     *
     * Indicates an important notice.
     *
     * @param msg text to log.
     * @param t a Throwable to be logged.
	 *
	 * @see #createBaseLogEvent(LogMessage, Throwable)
     */
    public void logSignificantEvent(final LogMessage msg, final Throwable t)
    {
        final BaseLogEvent baseLogEvent = createBaseLogEvent(msg, t);
        baseLogEvent.setEventType(EventType.SECURITY_AUDIT);
        adapter.error(baseLogEvent);
        markExceptionAsLogged(t);
    }

    /**
     *
     * Indicates a situation that may have produced insufficient data but which may also
     * be a temporary situation.
     *
     * @param msg text to log.
	 *
	 * @see #createBaseLogEvent(LogMessage)
     */
    public void logWarnEvent(final LogMessage msg)
    {
        final BaseLogEvent baseLogEvent = createBaseLogEvent(msg);
        baseLogEvent.setEventType(EventType.SECURITY_AUDIT);
        adapter.warn(baseLogEvent);
    }

    /**
     *
     * Indicates a situation that may have produced insufficient data but which may also
     * be a temporary situation.
     *
     * @param msg text to log.
     * @param t a Throwable to be logged.
	 *
	 * @see #createBaseLogEvent(LogMessage, Throwable)
     */
    public void logWarnEvent(final LogMessage msg, final Throwable t)
    {
        final BaseLogEvent baseLogEvent = createBaseLogEvent(msg, t);
        baseLogEvent.setEventType(EventType.SECURITY_AUDIT);
        adapter.warn(baseLogEvent);
        markExceptionAsLogged(t);
    }

    /**
     *
     * Indicates a normal event that contains useful information.
     *
     * @param msg text to log.
	 *
	 * @see #createBaseLogEvent(LogMessage)
     */
    public void logInfoEvent(final LogMessage msg)
    {
        final BaseLogEvent baseLogEvent = createBaseLogEvent(msg);
        baseLogEvent.setEventType(EventType.SECURITY_AUDIT);
        adapter.info(baseLogEvent);
    }

    /**
     *
     * Indicates a normal event that contains useful information.
     *
     * @param msg text to log.
     * @param t a Throwable to be logged.
	 *
	 * @see #createBaseLogEvent(LogMessage, Throwable)
     */
    public void logInfoEvent(final LogMessage msg, final Throwable t)
    {
        final BaseLogEvent baseLogEvent = createBaseLogEvent(msg, t);
        baseLogEvent.setEventType(EventType.SECURITY_AUDIT);
        adapter.info(baseLogEvent);
    }
}
