/*
 * Serializable contract for exceptions that carry correlation data: GUIDs, message and message
 * code, root and top-level exception names, source component, and extended key/value data.
 * CheckedCorrelatedSOAPException's copy constructor reads every value through it.
 */
package sf.jra.framework.eventing;

import java.io.Serializable;
import java.util.Map;

import sf.jra.framework.eventing.logevent.ComponentId;

public interface CorrelatedDataInterface extends Serializable
{
    public void addExtendedData(String key, String value);
    public Map getExtendedDataTypes();
    public String getGuid();
    /**
     * Takes a cause throwable so an implementation can report a GUID specific to that cause.
     */
    public String getGuid(final Throwable child);
    public String getMessage();
    public String getMessageCode();    
    public String getRootException();
    public String getRootGuid();
    public ComponentId getSourceComponentId();
    public String getTopLevelException();
    public void setMessage(final String string);
    public void setMessageCode(String string);
}
