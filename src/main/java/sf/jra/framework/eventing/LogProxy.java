package sf.jra.framework.eventing;

import sf.jra.framework.eventing.log4j.LoggerAdapter;
import sf.jra.framework.eventing.logevent.BaseLogEvent;

/**
 * The ordinary Log handed out by LogFactory, one per class. Level checks come first, so a disabled
 * level builds no event and does not advance the thread's request sequence.
 */
public class LogProxy extends BaseLog implements Log
{
    /**
     * Creates a new <code>LogProxy</code> instance.  You probably want to use {@link LogFactory}
     * instead of this method.
     *
     * @param adapter delegate that handles output
     * @param cl owner of logger instance
     */
    LogProxy(final LoggerAdapter adapter, final Class cl)
    {
        // setArchiveContext must be called before logging. Otherwise any message lacking a BID or
        // component, which covers every plain object, makes preprocessMessage throw
        // NullPointerException.
        super(adapter, cl);
    }

    /**
     * Write the object's <code>toString</code> output to the log file.
     *
     * @param msg to be logged
     *
     * @see #createBaseLogEvent(Object)
     */
    public void debug(Object msg)
    {
        // Checking first means a disabled level costs no event, no encryption and no sequence
        // increment.
        if (adapter.isDebugEnabled())
        {
            BaseLogEvent event = createBaseLogEvent(msg);
            adapter.debug(event);
        }
    }

    /**
     * Write the object's <code>toString</code> output to the log file along with
     * the stack trace produced by <code>throwable</code> being displayed next
     *.
     * @param msg text
     * @param throwable to display after text
     *
     * @see #createBaseLogEvent(Object, Throwable)
     */
    public final void debug(Object msg,
                            Throwable throwable)
    {
        if (adapter.isDebugEnabled())
        {
            BaseLogEvent event = createBaseLogEvent(msg, throwable);
            adapter.debug(event);
        }
    }

    /**
     * Write the object's <code>toString</code> output to the log with an indicator that the
     * system is entering the operation for which this object is intended.
     *
     * @param msg text to use as descriptor
     *
     * @see #createBaseLogEvent(Object)
     */
    public final void enter(Object msg)
    {
        // enter and exit have their own switches on the adapter, separate from debug.
        if (adapter.isEnterEnabled())
        {
            BaseLogEvent event = createBaseLogEvent(msg);
            adapter.enter(event);
        }
    }

    /**
     * error and fatal are not gated by level, so an event is always built and handed to the
     * adapter.
     */
    public void error(Object msg)
    {
        BaseLogEvent event = createBaseLogEvent(msg);
        adapter.error(event);
    }

    public void error(Object msg,
                      Throwable throwable)
    {
        BaseLogEvent event = createBaseLogEvent(msg, throwable);
        adapter.error(event);
        // Runs after the adapter call, so a correlated throwable is marked only when writing did
        // not throw.
        markExceptionAsLogged(throwable);
    }

    /**
     * The throwable's own message becomes the text, and the throwable is attached.
     */
    public void error(Throwable throwable)
    {
        BaseLogEvent event = createBaseLogEvent(throwable);
        adapter.error(event);
    }

    /**
     * Write the object's <code>toString</code> output to the log with an indicator that the
     * system is exiting the operation for which this object is intended.
     *
     * @param msg text to use as descriptor
     *
     * @see #createBaseLogEvent(Object)
     */
    public final void exit(Object msg)
    {
        if (adapter.isExitEnabled())
        {
            BaseLogEvent event = createBaseLogEvent(msg);
            adapter.exit(event);
        }
    }

    public final void fatal(Object msg)
    {
        BaseLogEvent event = createBaseLogEvent(msg);
        adapter.fatal(event);
    }

    public final void fatal(Object msg,
                            Throwable throwable)
    {
        BaseLogEvent event = createBaseLogEvent(msg, throwable);
        adapter.fatal(event);
        markExceptionAsLogged(throwable);
    }

    public void fatal(Throwable throwable)
    {
        BaseLogEvent event = createBaseLogEvent(throwable);
        adapter.fatal(event);
    }

    /**
     * Write the object's <code>toString</code> output to the log.
     *
     * @param msg text
     */
    public final void info(Object msg)
    {
        if (adapter.isInfoEnabled())
        {
            BaseLogEvent event = createBaseLogEvent(msg);
            adapter.info(event);
        }
    }

    /**
     * Write the object's <code>toString</code> output to the log file along with
     * the stack trace produced by <code>throwable</code> being displayed next
     *
     * @param msg text
     * @param throwable to display after text
     */
    public final void info(Object msg,
                           Throwable throwable)
    {
        if (adapter.isInfoEnabled())
        {
            BaseLogEvent event = createBaseLogEvent(msg, throwable);
            adapter.info(event);
        }
    }

    public final boolean isDebugEnabled()
    {
        return adapter.isDebugEnabled();
    }

    public boolean isErrorEnabled()
    {
        return adapter.isErrorEnabled();
    }

    public boolean isFatalEnabled()
    {
        return adapter.isFatalEnabled();
    }

    public final boolean isInfoEnabled()
    {
        return adapter.isInfoEnabled();
    }

    public boolean isTraceEnabled()
    {
        return adapter.isTraceEnabled();
    }

    public boolean isWarnEnabled()
    {
        return adapter.isWarnEnabled();
    }

    public void trace(Object msg)
    {
        if (adapter.isTraceEnabled())
        {
            BaseLogEvent event = createBaseLogEvent(msg);
            adapter.trace(event);
        }
    }

    public void trace(Object msg,
                      Throwable throwable)
    {
        if (adapter.isTraceEnabled())
        {
            BaseLogEvent event = createBaseLogEvent(msg, throwable);
            adapter.trace(event);
        }
    }

    public void warn(Object msg)
    {
        if (adapter.isWarnEnabled())
        {
            BaseLogEvent event = createBaseLogEvent(msg);
            adapter.warn(event);
        }
    }

    public void warn(Object msg,
                     Throwable throwable)
    {
        if (adapter.isWarnEnabled())
        {
            BaseLogEvent event = createBaseLogEvent(msg, throwable);
            adapter.warn(event);
        }
    }

    /**
     * The throwable's message becomes the text, and the throwable is attached.
     */
    public void warn(Throwable throwable)
    {
        if (adapter.isWarnEnabled())
        {
            BaseLogEvent event = createBaseLogEvent(throwable);
            adapter.warn(event);
        }
    }
}
