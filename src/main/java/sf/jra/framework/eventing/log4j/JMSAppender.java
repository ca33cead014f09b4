package sf.jra.framework.eventing.log4j;

import javax.jms.JMSException;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

import sf.jra.framework.eventing.Severity;
import sf.jra.framework.eventing.internal.configuration.Bootstrap;
import sf.jra.framework.eventing.internal.producer.IEventingProducer;
import sf.jra.framework.eventing.internal.producer.JmsEventPriority;
import sf.jra.framework.eventing.logevent.BaseLogEvent;

/**
 * This appender sends log messages to a JMS queue. It is a custom Appender implementation that does
 * <em> not </em> attempt to reuse any code from the built-in JMS or JNDI functionality.
 */
public class JMSAppender extends AppenderSkeleton {

    private CorrelatedEventLayout layout;
    private IEventingProducer eventingProducer;
    private boolean jmsErrorLogged;

    /**
     * Constructor does nothing; initialization happens in activateOptions.
     */
    public JMSAppender() {
        super();
    }

    /**
     * Creates the custom layout and obtains the eventing producer.
     */
    public void activateOptions() {
        super.activateOptions();
        // The layout and producer exist only after activateOptions; append before that fails with
        // NullPointerException.
        layout = new CorrelatedEventLayout();
        eventingProducer = Bootstrap.getEventingProducer();
    }

    /**
     * The log4j Appender interface says close, but this appender does not actually "close" the JMS
     * connection.
     */
    public void close() {
    }

    /**
     * The custom layout is built in and cannot be configured.
     * 
     * @return false
     */
    public boolean requiresLayout() {
        return false;
    }

    /**
     * @see org.apache.log4j.Appender#setLayout(Layout)
     */
    public void setLayout(Layout layout) {
        // Any configuration that sets a layout on this appender fails here.
        throw new UnsupportedOperationException("JMSAppender does not support a configurable layout.");
    }

    /**
     * Get the custom layout.
     */
    public Layout getLayout() {
        return layout;
    }

    /**
     * Format and send the event over JMS, retrying once after a JMSException.
     */
    public void append(LoggingEvent loggingEvent) {
        LogLog.debug("-->append(LoggingEvent)");
        // Events whose message is not a BaseLogEvent are dropped without output.
        if (loggingEvent.getMessage() instanceof BaseLogEvent) {
            // The message is formatted once, so a retry resends the same text.
            String message = layout.format(loggingEvent);
            boolean shouldRetry = false;
            boolean retried = false;
            // A JMSException gets exactly one retry. Other exceptions are not retried.
            do {
                shouldRetry = false;
                try {
                    int queuePriority = getQueuePriority(loggingEvent);
                    eventingProducer.send(message, queuePriority);
                    // Clearing the flag after a success means each run of consecutive failures is
                    // reported only once.
                    jmsErrorLogged = false;

                } catch (JMSException jmse) {
                    if (!retried) {
                        shouldRetry = true;
                        retried = true;

                    } else {
                        shouldRetry = false;
                        if (!jmsErrorLogged) {
                            logJmsException("Could not write message in JMSAppender", jmse);
                            jmsErrorLogged = true;
                        }
                    }
                } catch (Exception e) {
                    if (!jmsErrorLogged) {
                        logException("Could not write message in JMSAppender", e);
                        jmsErrorLogged = true;
                    }
                }
            } while (shouldRetry);
        }
        LogLog.debug("<--append(LoggingEvent)");
    }

    /**
     * Obtain the event severity (e.g. critical, major, minor), and map its value into a JMS
     * priority.
     */
    private int getQueuePriority(LoggingEvent event) {
        int severity = LevelMapping.getSeverity(event.getLevel());
        // Severity MINOR or above maps to JMS priority 9, the highest; everything else maps to 0,
        // the lowest.
        return (severity >= Severity.MINOR.getValue()) ? JmsEventPriority.HIGH : JmsEventPriority.LOW;
    }

    /**
     * Logs the JMSException and, if present, its linked exception.
     */
    private void logJmsException(String message, JMSException e) {
        logException(message, e);
        if (e.getLinkedException() != null) {
            logException("Exception linked to JMSException", e.getLinkedException());
        }
    }

    private void logException(String message, Exception e) {
        // Every message is prefixed with "S1GEX4 [" plus the appender name and "] ".
        message = new StringBuffer().append("S1GEX4 [").append(super.name).append("] ").append(message).toString();
        LogLog.error(message, e);
    }
}
