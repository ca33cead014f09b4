package sf.jra.framework.eventing.log4j;

import org.apache.log4j.Logger;

import sf.jra.framework.eventing.internal.configuration.Bootstrap;
import sf.jra.framework.eventing.logevent.BaseLogEvent;

/**
 * This is wrapper for the Log4j log service that manages standard Log4j operations, but it knows
 * to work with BaseLogEvent Messages.
 */
public final class LoggerAdapter
{
  /**
   * The FQCN of this LoggerAdapter, used to identify self invocation when recording log location
   * information
   */
   public static final String FQCN = LoggerAdapter.class.getName(); 

  /**
   * Initializes the logging framework
   */
  static
  {
    // Runs once, on first use of this class, so the framework is set up before any Logger is
    // fetched.
    Bootstrap.init();
  }

  /**
   * Get instance
   * 
   * @return LoggerAdapter
   */
  public static LoggerAdapter getLogger(String name)
  {
    // Log4j caches loggers by name, so adapters for one name share a Logger even though a new
    // adapter is made on each call.
    Logger target = Logger.getLogger(name);
    return new LoggerAdapter(target);
  }

  private final Logger target;
  /**
   * Construct based on the target
   * 
   * @param target
   */
  private LoggerAdapter(Logger target)
  {
    this.target = target;
  }

  /**
   * @see org.apache.log4j.Category#debug(java.lang.Object)
   */
  public final void debug(BaseLogEvent message)
  {
    // Passing FQCN lets Log4j skip this class when finding the caller, so location information
    // names the code that called the adapter. message must not be null here.
    target.log(FQCN, LevelEX.DEBUG, message, message.getThrowable());
  }

  /**
   * ENTER log message
   * @param message BaseLogEvent
   */
  public final void enter(BaseLogEvent message)
  {
    // Any throwable on the message is not passed on for ENTER and EXIT, and message may be null.
    target.log(FQCN, LevelEX.ENTER, message, null);
  }

  /**
   * @see org.apache.log4j.Category#error(java.lang.Object)
   */
  public final void error(BaseLogEvent message)
  {
    target.log(FQCN, LevelEX.ERROR, message, message.getThrowable());
  }

  /**
   * EXIT log message
   * @param message BaseLogEvent
   */
  public final void exit(BaseLogEvent message)
  {
    target.log(FQCN, LevelEX.EXIT, message, null);
  }

  /**
   * @see org.apache.log4j.Category#fatal(java.lang.Object)
   */
  public final void fatal(BaseLogEvent message)
  {
    target.log(FQCN, LevelEX.FATAL, message, message.getThrowable());
  }

  /**
   * @see org.apache.log4j.Category#info(java.lang.Object)
   */
  public final void info(BaseLogEvent message)
  {
    target.log(FQCN, LevelEX.INFO, message, message.getThrowable());
  }

  /**
   * @see org.apache.log4j.Category#isDebugEnabled()
   */
  public final boolean isDebugEnabled()
  {
    return target.isDebugEnabled();
  }

  /**
   * Is ENTER log enabled
   */
  public final boolean isEnterEnabled()
  {
    // ENTER is the highest custom level, so this can be true while isExitEnabled and
    // isTraceEnabled are false.
    return target.isEnabledFor(LevelEX.ENTER);
  }

  /**
   * @see org.apache.log4j.Category#isEnabledFor(org.apache.log4j.Priority)
   */
  public final boolean isErrorEnabled()
  {
    return target.isEnabledFor(LevelEX.ERROR);
  }

  /**
   * Is EXIT log enabled
   */
  public final boolean isExitEnabled()
  {
    return target.isEnabledFor(LevelEX.EXIT);
  }

  /**
   * @see org.apache.log4j.Category#isEnabledFor(org.apache.log4j.Priority)
   */
  public final boolean isFatalEnabled()
  {
    return target.isEnabledFor(LevelEX.FATAL);
  }

  /**
   * @see org.apache.log4j.Category#isInfoEnabled()
   */
  public final boolean isInfoEnabled()
  {
    return target.isInfoEnabled();
  }

  /**
   * Is TRACE log enabled
   */
  public final boolean isTraceEnabled()
  {
    return target.isEnabledFor(LevelEX.TRACE);
  }

  /**
   * @see org.apache.log4j.Category#isEnabledFor(org.apache.log4j.Priority)
   */
  public final boolean isWarnEnabled()
  {
    return target.isEnabledFor(LevelEX.WARN);
  }

  /**
   * Log message as trace
   * @param message Object
   */
  public final void trace(BaseLogEvent message)
  {
    target.log(FQCN, LevelEX.TRACE, message, message.getThrowable());
  }

  /**
   * @see org.apache.log4j.Category#warn(java.lang.Object)
   */
  public final void warn(BaseLogEvent message)
  {
    target.log(FQCN, LevelEX.WARN, message, message.getThrowable());
  }
}
