/*
 * Provides a checked exception base that hands its correlation data (GUIDs, message, message code,
 * root and top-level exception names, extended data) to a CorrelationHelper. Every constructor
 * builds that helper and then calls syncLogStatus. As a result, an exception wrapping a cause that
 * implements ExceptionLogStatus starts out with that cause's logged flag. Afterwards the flag can
 * only be raised, through package-private markAsPreviouslyLogged, which
 * BaseLog.markExceptionAsLogged calls.
 */
package sf.jra.framework.eventing;

import java.util.Map;

import sf.jra.framework.eventing.internal.CorrelationHelper;
import sf.jra.framework.eventing.logevent.ComponentId;

public abstract  class CheckedCorrelatedException extends Exception implements CorrelatedDataInterface, ExceptionLogStatus
{
    private static final long serialVersionUID = 1L;
	private boolean hasBeenLogged;
    /**
     * The overloads taking callingClass pass it to the helper; the others use the single-argument
     * helper constructor.
     */
    private final CorrelationHelper helper;

    public CheckedCorrelatedException()
    {
        helper = new CorrelationHelper(this);
       syncLogStatus();
    }

    public CheckedCorrelatedException(final Class callingClass)
    {
        helper = new CorrelationHelper(this, callingClass);
       syncLogStatus();
    }

    public CheckedCorrelatedException(String message)
    {
        super(message);
        helper = new CorrelationHelper(this);
       syncLogStatus();
    }

    public CheckedCorrelatedException(final String message,
                                        final Class callingClass)
    {
        super(message);
        helper = new CorrelationHelper(this, callingClass);
        syncLogStatus();
    }

    public CheckedCorrelatedException(String message, Throwable cause)
    {
        super(message, cause);
        helper = new CorrelationHelper(this);
        syncLogStatus();
    }

    public CheckedCorrelatedException(final String message,
                                        final Throwable cause,
                                        final Class callingClass)
    {
        super(message, cause);
        helper = new CorrelationHelper(this, callingClass);
       syncLogStatus();
    }

    public CheckedCorrelatedException(Throwable cause)
    {
        super(cause);
        helper = new CorrelationHelper(this);
        syncLogStatus();
    }

    public CheckedCorrelatedException(final Throwable cause, final Class callingClass)
    {
        super(cause);
        helper = new CorrelationHelper(this, callingClass);
        syncLogStatus();
    }

    public void addExtendedData(String key, String value)
    {
        helper.addExtendedData(key, value);
    }

    public Map getExtendedDataTypes()
    {
        return helper.getExtendedDataTypes();
    }

    public String getGuid()
    {
        return helper.getGuid();
    }

    /**
     * Delegates to the helper's per-cause lookup, so the GUID returned depends on the given child
     * throwable.
     */
    public String getGuid(final Throwable child)
    {
        return helper.getGuidForCause(child);
    }

    /**
     * helper is still null while the CorrelationHelper constructor runs with this, so a getMessage
     * call in that window falls back to the Throwable detail message; afterwards the helper's
     * message wins, so setMessage changes what getMessage reports.
     */
    public String getMessage()
    {
        return (helper != null ? helper.getMessage() : super.getMessage());
    }

    public String getMessageCode()
    {
        return helper.getMessageCode();
    }

    public String getRootException()
    {
        return helper.getRootException();
    }

    public String getRootGuid()
    {
        return helper.getRootGuid();
    }

    public ComponentId getSourceComponentId()
    {
        return helper.getSourceComponentId();
    }

    public String getTopLevelException()
    {
        return helper.getTopLevelException();
    }

    /**
     * Package-private and one-way: there is no reset, and only same-package code such as BaseLog
     * can raise the flag.
     */
    void markAsPreviouslyLogged()
    {
        this.hasBeenLogged = true;
    }

    public boolean previouslyLogged()
    {
        return this.hasBeenLogged;
    }

    public void setMessage(String string)
    {
        helper.setMessage(string);
    }

    public void setMessageCode(String string)
    {
        helper.setMessageCode(string);
    }

    /**
     * Only the direct cause is checked; a null or non-ExceptionLogStatus cause leaves the flag
     * false. For example, wrapping a cause whose previouslyLogged() is true makes this exception
     * report true immediately.
     */
    private void syncLogStatus()
    {
        Throwable cause = this.getCause();
        if(cause instanceof ExceptionLogStatus)
        {
            hasBeenLogged = ((ExceptionLogStatus)cause).previouslyLogged();
        }
    }
}
