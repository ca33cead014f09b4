/*
 * A checked exception that holds correlation data in plain fields rather than a live helper. The
 * data is either copied field by field from another CorrelatedDataInterface or passed in one value
 * at a time. After construction only messageCode and the extended-data map can change. The message
 * comes from Exception's detail message, fixed when the constructor runs. It does not implement
 * ExceptionLogStatus, so BaseLog.markExceptionAsLogged leaves it untouched.
 */
package sf.jra.framework.eventing;

import java.util.Map;

import sf.jra.framework.eventing.logevent.ComponentId;

public abstract class  CheckedCorrelatedSOAPException extends Exception implements CorrelatedDataInterface
{
    /**
     * Stored as received, without a copy here, so addExtendedData writes into whatever map was
     * supplied; it must be non-null for that call to work.
     */
    private final Map extendedDataTypes;
    private final String guid;
    private String messageCode;
    private final String rootException;
    private final String rootGuid;
    private final ComponentId sourceComponentId;
    private final String topLevelException;

    public CheckedCorrelatedSOAPException(final CorrelatedDataInterface exception)
    {
        // The source message is read once here; later changes to the source do not reach this
        // exception.
        super(exception.getMessage());
        guid = exception.getGuid();
        sourceComponentId = exception.getSourceComponentId();
        rootException = exception.getRootException();
        topLevelException = exception.getTopLevelException();
        rootGuid = exception.getRootGuid();
        messageCode = exception.getMessageCode();
        extendedDataTypes = exception.getExtendedDataTypes();
    }

    public CheckedCorrelatedSOAPException(final String message,
                                          final String guid,
                                          final ComponentId sourceComponentId,
                                          final String rootException,
                                          final String topLevelException,
                                          final String rootGuid,
                                          final Map extendedDataTypes,
                                          final String messageCode)
    {
        super(message);
        this.guid = guid;
        this.sourceComponentId = sourceComponentId;
        this.rootException = rootException;
        this.topLevelException = topLevelException;
        this.rootGuid = rootGuid;
        this.messageCode = messageCode;
        this.extendedDataTypes = extendedDataTypes;
    }

    public void addExtendedData(String key, String value)
    {
        extendedDataTypes.put(key, value);
    }

    public Map getExtendedDataTypes()
    {
        return extendedDataTypes;
    }

    public String getGuid()
    {
        return guid;
    }

    public String getMessageCode()
    {
        return messageCode;
    }

    public String getRootException()
    {
        return rootException;
    }

    public String getRootGuid()
    {
        return rootGuid;
    }

    public ComponentId getSourceComponentId()
    {
        return sourceComponentId;
    }

    public String getTopLevelException()
    {
        return topLevelException;
    }

    /**
     * getMessage is not overridden, so the text set at construction cannot be replaced.
     */
    public void setMessage(String string)
    {
        // NOP
    }

    public void setMessageCode(String messageCode)
    {
        this.messageCode = messageCode;
    }
}
