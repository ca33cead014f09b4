/*
 * Converts a Log4j level into the framework's numeric priority and severity codes by comparing it
 * against fixed level thresholds.
 */
package sf.jra.framework.eventing.log4j;

import org.apache.log4j.Level;

import sf.jra.framework.eventing.Priority;
import sf.jra.framework.eventing.Severity;

public class LevelMapping
{
  private LevelMapping() {}

  public static final  short getPriority(Level l)
  {
    // ERROR and FATAL give HIGH; anything below ERROR, including TRACE at 9000, gives LOW.
    if(l.isGreaterOrEqual(Level.ERROR))
      return Priority.HIGH.getValue();

    return Priority.LOW.getValue();
  }

  public static final short getSeverity(Level l)
  {
    if(l.isGreaterOrEqual(Level.ERROR))
      return Severity.CRITICAL.getValue();
    else if(l.isGreaterOrEqual(Level.WARN))
      return Severity.WARNING.getValue();
    else
      return Severity.INFORMATION.getValue();
  }
}
