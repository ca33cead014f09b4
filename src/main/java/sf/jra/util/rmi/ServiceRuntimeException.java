package sf.jra.util.rmi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Carries a failure and its correlation id to a remote caller. The id is part of the message as
 * <code>[correlationId=&lt;id&gt;] </code>, so it survives wherever only the text arrives.
 */
public class ServiceRuntimeException extends RuntimeException
{
    private static final Pattern CORRELATION_ID = Pattern.compile("\\[correlationId=([^\\]]*)\\]");

    private final String correlationId;

    public ServiceRuntimeException(String message, String correlationId, Throwable cause)
    {
        super(correlationId == null ? message : "[correlationId=" + correlationId + "] " + message, cause);
        this.correlationId = correlationId;
    }

    public String getCorrelationId()
    {
        return correlationId;
    }

    /**
     * @return the correlation id tagged in the text, or null when there is none
     */
    public static String parseCorrelationId(String text)
    {
        if (text == null)
        {
            return null;
        }
        Matcher m = CORRELATION_ID.matcher(text);
        return m.find() ? m.group(1) : null;
    }
}
