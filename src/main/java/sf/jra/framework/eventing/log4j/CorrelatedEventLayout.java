/*
 * Renders log4j events whose message is a BaseLogEvent as one XML "entry" element; any other
 * message yields the content of a freshly created, untouched XmlStringBuffer. format calls
 * processEntryNode, which writes the entry attributes and then, in fixed order, the context (with
 * an optional request), reporter, message and exception children. The exception part walks the
 * attached throwable's cause chain and, for each link, writes its name, message, sequence, code,
 * guid, extended data read from bean properties, source archive and stack trace. Timestamps go
 * through one shared UTC formatter, and messages are trimmed and stripped of correlation tags.
 */
package sf.jra.framework.eventing.log4j;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Layout;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

import sf.jra.framework.eventing.CorrelatedDataInterface;
import sf.jra.framework.eventing.Sensitivity;
import sf.jra.framework.eventing.internal.ArchiveContext;
import sf.jra.framework.eventing.internal.CorrelationHelper;
import sf.jra.framework.eventing.internal.EventEncryptionHelper;
import sf.jra.framework.eventing.internal.configuration.Bootstrap;
import sf.jra.framework.eventing.logevent.BaseLogEvent;
import sf.jra.util.beans.BeanDescriptor;
import sf.jra.util.beans.BeanIntrospector;
import sf.jra.util.beans.BeanProperty;
import sf.jra.util.datetime.TimeZoneDateFormat;
import sf.jra.util.lang.ExceptionUtil;
import sf.jra.util.xml.XmlStringBuffer;

public class CorrelatedEventLayout extends Layout {

    /**
     * Applied in this order by trimMessage: the first removes every "[correlationId=...] " tag,
     * the second a leading "; ". Example: "[correlationId=abc] ; Disk full" becomes "; Disk full",
     * then "Disk full"; the anchored second pattern only matches because the first has already
     * run.
     */
    private static final Pattern[] STRIP_PATTERNS = new Pattern[] {
            Pattern.compile("\\[correlationId=([^\\]]*)\\] "),
            Pattern.compile("^; ") };
    /**
     * The literal 'Z' in the TZDF pattern is only accurate because every format call in this class
     * passes this UTC zone.
     */
    private static final TimeZone TZ = TimeZone.getTimeZone("UTC");
    private static final TimeZoneDateFormat TZDF = new TimeZoneDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /**
     * Only properties of these exact types are exported as extended data: primitives, their
     * wrappers, String, Date and BigDecimal.
     */
    private final List allowedTypes = Arrays.asList(
            new Class[] { Long.TYPE, Integer.TYPE, Short.TYPE, Byte.TYPE,
                    Float.TYPE, Double.TYPE, Boolean.TYPE,
                    Long.class, Integer.class, Short.class, Byte.class, Float.class, Double.class,
                    Boolean.class, String.class, Date.class, BigDecimal.class });
    /**
     * Fetched once, when the layout is constructed, so Bootstrap must already supply a producer at
     * that point; it is used only to write the key version of sensitive entries.
     */
    private final EventEncryptionHelper encryptionHelper = Bootstrap.getEventingProducer().getEncryptionHelper();
    /**
     * Properties with these names never become extended data, whatever their type; several of them
     * (message, messageCode, guid) are written as attributes of the exception node instead.
     */
    private final List reservedNames = Arrays.asList(new String[] { "messageCode", "message", "localizedMessage", "bid",
            "guid", "rootGuid", "rootException", "topLevelException" });

    public CorrelatedEventLayout() {
    }

    /**
     * The layout has no configurable options, so there is nothing to activate.
     */
    public void activateOptions() {
    }

    /**
     * Adds each readable, non-reserved, allowed-type property whose string form is not null; put
     * replaces any existing key, so a bean property overrides an entry of the same name already in
     * dest.
     */
    private void addPropertiesFromThrowable(Map dest, Throwable t) {
        BeanDescriptor desc = BeanIntrospector.getBeanDescriptor(t.getClass());
        Map properties = desc.getProperties();
        Iterator i = properties.values().iterator();
        while (i.hasNext()) {
            BeanProperty property = (BeanProperty) i.next();
            if (isExtendedProperty(property)) {
                String value = getStringValueOf(property, t);
                if (value != null)
                    dest.put(property.getName(), value);
            }
        }
    }

    /**
     * Explicit extended data from a CorrelatedDataInterface is added first and bean properties
     * second, so on a name clash the bean property value wins.
     */
    private Map collectExtendedDataFrom(Throwable t) {
        Map extendedData = new HashMap();
        CorrelatedDataInterface cdi = null;
        if (t instanceof CorrelatedDataInterface) {
            cdi = (CorrelatedDataInterface) t;
            extendedData.putAll(cdi.getExtendedDataTypes());
        }
        addPropertiesFromThrowable(extendedData, t);
        return extendedData;
    }

    protected XmlStringBuffer createXmlBuffer() {
        return new XmlStringBuffer();
    }

    /**
     * Events without a BaseLogEvent message produce no entry node and throw nothing.
     */
    public String format(LoggingEvent event) {
        XmlStringBuffer buffer = createXmlBuffer();
        if (event.getMessage() instanceof BaseLogEvent)
            processEntryNode(buffer, event);
        return buffer.toString();
    }

    private String formatAsXmlTimestamp(long milliseconds) {
        Date date = new Date(milliseconds);
        return TZDF.format(date, TZ);
    }

    public String getContentType() {
        return "text/xml";
    }

    /**
     * Returns null when no throwable is attached to the event.
     */
    private Throwable getExceptionFromEvent(LoggingEvent log4jEvent) {
        Throwable t = null;
        ThrowableInformation throwableInfo = log4jEvent.getThrowableInformation();
        if (throwableInfo != null)
            t = throwableInfo.getThrowable();
        return t;
    }

    /**
     * Returns null for a null value or for a string form that is empty, "0" or "0.0", so Integer 0
     * and Double 0.0 are dropped while Long 10 gives "10" and Boolean false gives "false". A
     * RuntimeException from the getter is logged at debug level and also yields null, so a failing
     * getter only drops that one property.
     */
    private String getStringValueOf(BeanProperty property, Object target) {
        String result = null;
        try {
            Object o = property.invokeGet(target);
            if (o != null)
                if (Date.class == property.getType()) {
                    result = TZDF.format((Date) o, TZ);
                } else {
                    result = o.toString();
                    if (result.length() == 0 || "0".equals(result) || "0.0".equals(result))
                        result = null;
                }
        } catch (RuntimeException re) {
            LogLog.debug((new StringBuffer("Attempt to read a property failed. ")).append(property.toString())
                    .toString(), re);
        }
        return result;
    }

    /**
     * Returns false because this layout writes the throwable itself, as exception nodes.
     */
    public boolean ignoresThrowable() {
        return false;
    }

    /**
     * A write-only property has no getter to read, so it is never exported.
     */
    private boolean isExtendedProperty(BeanProperty property) {
        if (property.isWriteOnly())
            return false;
        else
            return !reservedNames.contains(property.getName()) && allowedTypes.contains(property.getType());
    }

    /**
     * Reads a "messageCode" bean property only when the class declares one; through
     * getStringValueOf, an empty or "0" code also yields null.
     */
    private String lookupMessageCode(Throwable e) {
        BeanDescriptor desc = BeanIntrospector.getBeanDescriptor(e.getClass());
        BeanProperty prop = desc.getProperty("messageCode");
        return prop != null ? getStringValueOf(prop, e) : null;
    }

    /**
     * Combines BaseLogEvent fields with the log4j thread name; the request child is written only
     * when the request URL is not null.
     */
    private void processContextNode(XmlStringBuffer buffer, LoggingEvent log4jEvent) {
        BaseLogEvent event = (BaseLogEvent) log4jEvent.getMessage();
        buffer.beginNode("context");
        buffer.addRequiredAttribute("ear", event.getEarName());
        buffer.addRequiredAttribute("displayName", event.getDisplayName());
        buffer.addRequiredAttribute("threadId", log4jEvent.getThreadName());
        buffer.addRequiredAttribute("user", event.getUserId());
        buffer.addRequiredAttribute("executionEnvironment", event.getExecutionEnvironment());
        buffer.addRequiredAttribute("location", event.getLocation());
        if (event.getRequestUrl() != null)
            processRequestNode(buffer, event);
        buffer.endNode("context");
    }

    /**
     * The correlation id comes from the attached throwable, if any. Children are written in a
     * fixed order: context, reporter, message, exception.
     */
    private void processEntryNode(XmlStringBuffer buffer, LoggingEvent log4jEvent) {
        BaseLogEvent event = (BaseLogEvent) log4jEvent.getMessage();
        String correlationId = resolveThrowableCorrelationId(log4jEvent);
        buffer.appendNewLine();
        buffer.beginNode("entry");
        buffer.addRequiredAttribute("logType", event.getEventType().toString());
        buffer.addRequiredAttribute("logLevel", log4jEvent.getLevel().toString().toLowerCase());
        buffer.addRequiredAttribute("creationTime", formatAsXmlTimestamp(log4jEvent.timeStamp));
        buffer.addRequiredAttribute("guid", event.getGlobalInstanceId());
        buffer.addRequiredAttribute("requestGuid", event.getRequestId());
        buffer.addOptionalAttribute("correlationId", correlationId);
        // Only sensitive events carry the sensitivity and key attributes.
        if (event.isSensitive()) {
            buffer.addOptionalAttribute("sensitivity", Sensitivity.HIGH.toString());
            buffer.addOptionalAttribute("key", encryptionHelper.getKeyVersion());
        }
        processContextNode(buffer, log4jEvent);
        processReporterNode(buffer, log4jEvent);
        processMessageNode(buffer, event);
        processExceptionNode(buffer, log4jEvent);
        buffer.endNode("entry");
    }

    /**
     * The chain is built by following ExceptionUtil.getActualCause until it returns null, and one
     * StackTraceParser built from the top-level throwable serves every link.
     */
    private void processExceptionNode(XmlStringBuffer buffer, LoggingEvent logEvent) {
        Throwable reference = getExceptionFromEvent(logEvent);
        if (reference == null)
            return;
        StackTraceParser stackTraceParser = new StackTraceParser(reference);
        List exceptionChain = new ArrayList();
        Throwable child = reference;
        do {
            exceptionChain.add(child);
            child = ExceptionUtil.getActualCause(child);
        } while (child != null);
        int numExceptions = exceptionChain.size();
        for (int i = 0; i < numExceptions; i++) {
            Throwable e = (Throwable) exceptionChain.get(i);
            Map extendedData = collectExtendedDataFrom(e);
            List stackTraceElements = stackTraceParser.getStackTraceForException(e);
            ArchiveContext exceptionSourceContext = ArchiveContext.getForExceptionSource(stackTraceElements);
            buffer.appendNewLine();
            buffer.beginNode("exception");
            buffer.addRequiredAttribute("name", e.getClass().getName());
            buffer.addRequiredAttribute("message", trimMessage(e.getMessage()));
            // Sequence counts down so the innermost cause gets 0: for a chain top, middle, root
            // the values are 2, 1, 0.
            buffer.addRequiredAttribute("sequence", String.valueOf(numExceptions - i - 1));
            String messageCode = lookupMessageCode(e);
            buffer.addOptionalAttribute("code", messageCode);
            // The guid is resolved from both the top-level throwable and the current link.
            String guid = CorrelationHelper.getGuid(reference, e);
            buffer.addOptionalAttribute("guid", guid);
            processExtendedData(buffer, extendedData);
            // The source node is written only when an archive context was found for the stack
            // trace; its class is taken from the first stack element.
            if (exceptionSourceContext != null) {
                String sourceClassName = ((StackTraceElement) stackTraceElements.get(0)).getClassName();
                processSourceNode(buffer, sourceClassName, exceptionSourceContext);
            }
            processStackTrace(buffer, stackTraceElements);
            buffer.endNode("exception");
        }

    }

    /**
     * Nothing is written for a null or empty map. Values are cast to String, so the map must hold
     * only String values, and item order follows HashMap iteration, which is not stable.
     */
    private void processExtendedData(XmlStringBuffer buffer, Map extendedData) {
        if (extendedData != null && extendedData.size() > 0) {
            buffer.beginNode("extendedData");
            String value;
            // The loop's update clause closes each item after its body has written the key and
            // value.
            for (Iterator keys = extendedData.keySet().iterator(); keys.hasNext(); buffer.endNode("item")) {
                String key = (String) keys.next();
                value = (String) extendedData.get(key);
                buffer.beginNode("item");
                buffer.addRequiredAttribute("key", key);
                buffer.addRequiredAttribute("value", value);
            }

            buffer.endNode("extendedData");
        }
    }

    /**
     * The text is trimmed and stripped like exception messages; extended data comes from the
     * event's own map.
     */
    private void processMessageNode(XmlStringBuffer buffer, BaseLogEvent event) {
        buffer.beginNode("message");
        buffer.addRequiredAttribute("text", trimMessage(event.getMsg()));
        buffer.addOptionalAttribute("code", event.getMessageCode());
        if (event.getExtendedDataTypes().size() > 0)
            processExtendedData(buffer, event.getExtendedDataTypes());
        buffer.endNode("message");
    }

    /**
     * Written only when the event has an ArchiveContext; the class attribute is the log4j logger
     * name.
     */
    private void processReporterNode(XmlStringBuffer buffer, LoggingEvent log4jEvent) {
        BaseLogEvent event = (BaseLogEvent) log4jEvent.getMessage();
        ArchiveContext archiveContext = event.getArchiveContext();
        if (archiveContext != null) {
            String className = log4jEvent.getLoggerName();
            buffer.beginNode("reporter");
            buffer.addRequiredAttribute("class", className);
            buffer.addRequiredAttribute("archive", archiveContext.getName());
            buffer.addRequiredAttribute("vendor", archiveContext.getVendor());
            buffer.addRequiredAttribute("version", archiveContext.getVersion());
            buffer.addOptionalAttribute("bid", archiveContext.getBid());
            buffer.endNode("reporter");
        }
    }

    /**
     * The HTTP method is lowercased, so it must not be null whenever a request URL is set.
     */
    private void processRequestNode(XmlStringBuffer buffer, BaseLogEvent event) {
        buffer.beginNode("request");
        buffer.addRequiredAttribute("method", event.getHttpMethod().toLowerCase());
        buffer.addRequiredAttribute("path", event.getRequestUrl());
        buffer.addOptionalAttribute("queryString", event.getQueryString());
        buffer.endNode("request");
    }

    private void processSourceNode(XmlStringBuffer buffer, String className, ArchiveContext archiveContext) {
        buffer.beginNode("source");
        buffer.addRequiredAttribute("class", className);
        buffer.addRequiredAttribute("archive", archiveContext.getName());
        buffer.addRequiredAttribute("vendor", archiveContext.getVendor());
        buffer.addRequiredAttribute("version", archiveContext.getVersion());
        buffer.addOptionalAttribute("bid", archiveContext.getBid());
        buffer.endNode("source");
    }

    /**
     * An empty list writes nothing; the loop body is empty, and its update clause writes one line
     * per element, prefixed with " at ".
     */
    private void processStackTrace(XmlStringBuffer buffer, List elements) {
        if (elements.size() > 0) {
            buffer.beginNode("stackTrace");
            for (Iterator i = elements.listIterator(); i.hasNext(); buffer
                    .addLineOfText((new StringBuffer(" at ")).append(i.next().toString()).toString()))
                ;
            buffer.endNode("stackTrace");
        }
    }

    /**
     * The throwable may be null when the event carries none; it is passed to CorrelationHelper as
     * is.
     */
    private String resolveThrowableCorrelationId(LoggingEvent log4jEvent) {
        Throwable t = getExceptionFromEvent(log4jEvent);
        return CorrelationHelper.getCorrelationId(t);
    }

    /**
     * Null is returned unchanged. Trimming happens before the patterns run, and the result is not
     * trimmed again afterwards.
     */
    private String trimMessage(String message) {
        if (message == null)
            return message;
        String s = message.trim();
        for (int i = 0; i < STRIP_PATTERNS.length; i++) {
            Matcher m = STRIP_PATTERNS[i].matcher(s);
            s = m.replaceAll("");
        }

        return s;
    }
}
