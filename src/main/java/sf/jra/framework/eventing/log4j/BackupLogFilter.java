/*
 * Denies events whose level name equals the LevelEX exit, enter or trace names or "DEBUG" and
 * returns NEUTRAL for every other level, so later filters still decide; the inherited level-match
 * settings are never consulted.
 */
package sf.jra.framework.eventing.log4j;

import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.varia.LevelMatchFilter;

public class BackupLogFilter extends LevelMatchFilter {

    public BackupLogFilter() {
        super();
    }

    public int decide(LoggingEvent event) {
        String logLevel = event.getLevel().toString();
        if (LevelEX.EXIT_STR.equals(logLevel) || LevelEX.ENTER_STR.equals(logLevel) || LevelEX.TRACE_STR.equals(logLevel)
                || "DEBUG".equals(logLevel)) {
            return DENY;
        } else {
            return NEUTRAL;
        }
    }

}
