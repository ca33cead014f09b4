package sf.jra.framework.eventing;

/**
 * The logging surface every class of the framework and its applications log through.
 * {@link LogFactory#getLog(Class)} hands out instances.
 */
public interface Log
{
    void debug(Object msg);

    void debug(Object msg, Throwable throwable);

    void enter(Object msg);

    void exit(Object msg);

    void error(Object msg);

    void error(Object msg, Throwable throwable);

    void error(Throwable throwable);

    void fatal(Object msg);

    void fatal(Object msg, Throwable throwable);

    void fatal(Throwable throwable);

    void info(Object msg);

    void info(Object msg, Throwable throwable);

    void trace(Object msg);

    void trace(Object msg, Throwable throwable);

    void warn(Object msg);

    void warn(Object msg, Throwable throwable);

    void warn(Throwable throwable);

    boolean isDebugEnabled();

    boolean isErrorEnabled();

    boolean isFatalEnabled();

    boolean isInfoEnabled();

    boolean isTraceEnabled();

    boolean isWarnEnabled();

    /**
     * Wraps the object in a <code>LogMessage</code> prepared for this log.
     */
    LogMessage initLogMessage(Object message);
}
