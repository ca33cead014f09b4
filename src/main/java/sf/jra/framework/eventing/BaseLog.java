/*
 * Builds the BaseLogEvent objects that concrete loggers pass to their LoggerAdapter. Every
 * createBaseLogEvent overload first turns its input into a LogMessage, then sends it through
 * preprocessMessage. That step advances the thread's request sequence, swaps in an encrypted
 * message when the message is flagged sensitive, and fills a missing BID and component from the
 * shared archiveContext. archiveContext is null until setArchiveContext is called. It must be set
 * before initLogMessage runs, or before any message without a BID or component is logged.
 * markExceptionAsLogged lets callers flag correlated exceptions once they have been written.
 */
package sf.jra.framework.eventing;

import sf.jra.framework.eventing.internal.ArchiveContext;
import sf.jra.framework.eventing.internal.EventEncryptionHelper;
import sf.jra.framework.eventing.internal.ThreadBoundDiagnostic;
import sf.jra.framework.eventing.internal.configuration.Bootstrap;
import sf.jra.framework.eventing.log4j.LoggerAdapter;
import sf.jra.framework.eventing.logevent.BaseLogEvent;

public abstract class BaseLog
{
    protected final LoggerAdapter adapter;
    /**
     * Not final and set after construction; it supplies the default BID and component name for
     * every event built by this logger.
     */
    protected ArchiveContext archiveContext;
    protected final Class cl;
    /**
     * Fetched from Bootstrap once, when each logger instance is created, so the eventing producer
     * must already be available at that point.
     */
    protected final EventEncryptionHelper encryptionHelper = Bootstrap.getEventingProducer().getEncryptionHelper();

    protected BaseLog(final LoggerAdapter adapter, final Class cl)
    {
        this.adapter = adapter;
        this.cl = cl;
    }

    protected BaseLogEvent createBaseLogEvent(final LogMessage logMessage)
    {
        LogMessage messageToSend = preprocessMessage(logMessage);
        return new BaseLogEvent(messageToSend, archiveContext);
    }

    protected BaseLogEvent createBaseLogEvent(final LogMessage logMessage,
                                              final Throwable t)
    {
        LogMessage messageToSend = preprocessMessage(logMessage);
        return new BaseLogEvent(messageToSend, archiveContext, t);
    }

    /**
     * A Throwable passed as a plain Object is routed to the throwable path, so its own message
     * becomes the log text and it is attached to the event; for example, an IOException with
     * message "disk" yields text "disk" plus the exception.
     */
    protected BaseLogEvent createBaseLogEvent(final Object o)
    {
        BaseLogEvent event = null;
        if (o instanceof Throwable)
        {
            final Throwable t = (Throwable) o;
            final LogMessage message = createMessageFromThrowable(t);
            event = createBaseLogEvent(message, t);
        }
        else
        {
            final LogMessage lm = createMessageFromObject(o);
            event = createBaseLogEvent(lm);
        }
        return event;
    }

    protected BaseLogEvent createBaseLogEvent(final Object o,
                                              final Throwable t)
    {
        final LogMessage message = createMessageFromObject(o);
        return createBaseLogEvent(message, t);
    }

    protected BaseLogEvent createBaseLogEvent(final Throwable t)
    {
        final LogMessage message = createMessageFromThrowable(t);
        return createBaseLogEvent(message, t);
    }

    /**
     * An existing LogMessage is reused as-is so that its BID, component, code and sensitivity flag
     * survive; any other object is wrapped.
     */
    protected LogMessage createMessageFromObject(final Object o)
    {
        return o instanceof LogMessage ? (LogMessage) o :
                        new LogMessage(o);
    }

    private LogMessage createMessageFromThrowable(final Throwable t)
    {
        // getMessage may return null, in which case the event carries a null message text.
        final String text = t.getMessage();
        return new LogMessage(text);
    }

    public ArchiveContext getArchiveContext()
    {
        return archiveContext;
    }

    public Class getTargetClass()
    {
        return this.cl;
    }

    /**
     * Unlike preprocessMessage, which only fills in blanks, this always stamps BID and component
     * from archiveContext onto a fresh message.
     */
    public LogMessage initLogMessage(Object message)
    {
        final LogMessage data = new LogMessage(message);
        data.setBID(archiveContext.getBid());
        data.setComponent(archiveContext.getName());
        return data;
    }

    /**
     * Only the two correlated exception types carry a logged flag; any other throwable, or null,
     * is left untouched.
     */
    protected void markExceptionAsLogged(final Throwable throwable)
    {
        if (throwable instanceof CheckedCorrelatedException)
        {
            final CheckedCorrelatedException ce = (CheckedCorrelatedException) throwable;
            ce.markAsPreviouslyLogged();
        }
        else if (throwable instanceof UncheckedCorrelatedException)
        {
            final UncheckedCorrelatedException uce = (UncheckedCorrelatedException) throwable;
            uce.markAsPreviouslyLogged();
        }
    }

    protected LogMessage preprocessMessage(LogMessage logMessage)
    {
        LogMessage result = logMessage;

        // Runs for every event built, before the sensitivity check, so every event built advances
        // the sequence.
        ThreadBoundDiagnostic.getInstance().incrementRequestSequence();

        if (logMessage.isSensitive())
        {
            // The encrypted result may be a different LogMessage, and the BID and component
            // defaults below are then applied to that result.
            result = encryptionHelper.encrypt(logMessage);
        }

        // Values already set by the caller are kept; only null fields take the context defaults.
        if (result.getBID() == null)
        {
            result.setBID(archiveContext.getBid());
        }

        if (result.getComponent() == null)
        {
            result.setComponent(archiveContext.getName());
        }

        return result;
    }

    public void setArchiveContext(ArchiveContext archiveContext)
    {
        this.archiveContext = archiveContext;
    }
}
