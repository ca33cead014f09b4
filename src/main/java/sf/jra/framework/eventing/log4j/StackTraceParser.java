package sf.jra.framework.eventing.log4j;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sf.jra.util.lang.ExceptionUtil;

/**
 * Parses a original exception stacktrace and underlying 
 * wrapped exception to provide information on the
 * differences between the parent/wrapped stack traces.
 * 
 */
public class StackTraceParser
{
  /**
   * Throwable keeps Object identity equality, so each exception in the chain gets its own entry.
   */
  private final Map exceptionToStackTrace = new HashMap();

  /**
   * Creates a new instance.
   * @param t a (wrapped) exception to inspect. Its actual cause is relevant
   */
  public StackTraceParser(Throwable t)
  {
    addTraceFrom(t);
  }

  private void addTraceFrom(Throwable t)
  {
    List stackTraceElements = new ArrayList();
    // The outermost exception keeps its full trace.
    exceptionToStackTrace.put(t, stackTraceElements);

    StackTraceElement trace[] = t.getStackTrace();
    for(int i=0; i<trace.length; i++)
    {
      stackTraceElements.add(trace[i]);
    }

    Throwable ourCause = ExceptionUtil.getActualCause(t);
    if(ourCause != null)
    {
      addTraceFromCause(trace, ourCause);
    }
  }

  // Find the first frame the 'caused' trace has in common with the 'causer' trace,
  // keep only the frames before the common ones, then recursively call
  private void addTraceFromCause(StackTraceElement[] enclosingTrace, Throwable t)
  {
    StackTraceElement[] trace = t.getStackTrace();
    // Example: a causer of 5 frames and a cause of 4 whose last 3 match leave m at 0, so only
    // trace[0] is kept.
    int m = trace.length - 1; // index to look for start of frame equality on
    int n = enclosingTrace.length - 1; // index to look for start of frame equality on

    // walk upwards to the top of trace, searching for the first caused trace frame that exists in
    // the causer trace.  m will be one less than that.
    while(m >= 0 && n >= 0 && trace[m].equals(enclosingTrace[n]))
    {
      m--;
      n--;
    }

    List stackTraceElements = new ArrayList();
    exceptionToStackTrace.put(t, stackTraceElements);

    for (int i=0; i<=m; i++)
    {
      stackTraceElements.add(trace[i]);
    }

    Throwable ourCause = ExceptionUtil.getActualCause(t);
    if(ourCause != null)
    {
      // The next cause is compared with this exception's full trace, not the trimmed list.
      addTraceFromCause(trace, ourCause);
    }
  }

  /**
   * @param t exception to retrieve the stack trace for; for a cause only the
   * elements not overlapping with the causer are kept.
   * @return a list of stack trace elements for this exception.
   * null if unavailable
   */
  public List getStackTraceForException(Throwable t)
  {
    // Returns null for any exception outside the chain given to the constructor.
    return (List)exceptionToStackTrace.get(t);
  }

}
