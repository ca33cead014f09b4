/*
 * Mutable payload for one log call: the message object plus BID, component, message code, extended
 * string data and a sensitivity flag fixed at construction. BaseLog.preprocessMessage reads the
 * flag to decide on encryption and fills BID and component only when they are null.
 */
package sf.jra.framework.eventing;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LogMessage implements Serializable
{
    private String bid;
    private String component;
    private Object message;
    private String messageCode;
    /**
     * Each instance starts with its own empty map, and getExtendedDataTypes returns it directly,
     * so callers' changes land in this message.
     */
    private Map extendedDataTypes = new HashMap();
    private boolean isSensitive = false;

    public LogMessage(final Object messageText)
    {
        message = messageText;
    }

    /**
     * The only way to mark a message sensitive; there is no setter, so the flag cannot change
     * later.
     */
    public LogMessage(final Object messageText, boolean isSensitive)
    {
        message = messageText;
        this.isSensitive = isSensitive;
    }

    public String getBID()
    {
        return bid;
    }

    public String getComponent()
    {
        return component;
    }

    public void setBID(final String bid)
    {
        this.bid = bid;
    }

    public void setComponent(final String value)
    {
        component = value;
    }

    public Object getMessage()
    {
        return message;
    }

    public void setMessage(final Object message)
    {
        this.message = message;
    }

    public void addExtendedData(String key, String value)
    {
        extendedDataTypes.put(key, value);
    }

    public Map getExtendedDataTypes()
    {
        return extendedDataTypes;
    }

    public String getMessageCode()
    {
        return messageCode;
    }

    public void setMessageCode(String string)
    {
        messageCode = string;
    }

    public boolean isSensitive()
    {
        return isSensitive;
    }
}
