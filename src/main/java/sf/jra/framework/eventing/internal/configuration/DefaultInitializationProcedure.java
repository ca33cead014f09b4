package sf.jra.framework.eventing.internal.configuration;

import java.net.URL;

import org.apache.log4j.ConsoleAppender;

import sf.jra.framework.eventing.log4j.LevelEX;

/**
 * Initialization procedure that configures logging from the external
 * configuration of the eventing producer, or falls back to a console appender
 * with the default pattern layout when none is available.
 */

public class DefaultInitializationProcedure extends AbstractInitializationProcedure {
    protected void validate() {
    }

    protected void initializeLoggers() {
        URL eventingProperties = this.eventingProducer.getExternalConfig();

        // When there is no external config, the root logger is set to ALL and writes to a single
        // console appender.
        if (eventingProperties == null) {
            info("Configuring console appender with default pattern.");

            this.rootLogger.setLevel(LevelEX.ALL);
            
            ConsoleAppender consoleAppender = createConsoleAppenderWithPatternLayout("CONSOLE");
            this.rootLogger.addAppender(consoleAppender);
            // The security logger needs the appender itself, because additivity is off and it
            // would otherwise produce no output.
            this.securityLogger.addAppender(consoleAppender);
        } else {
            configure(eventingProperties);
        }
    }
}
