package sf.jra.framework.eventing.internal;

/**
 * The purpose of this class is to consolidate the communication with the {@link ThreadLocal} variable, so that
 * diagnostic trace functionality can be combined with the standard logging structure.
 * 
 */
public class ThreadBoundDiagnostic {

    /**
     * Holds a thread-local {@link RequestTracker} object. Management of the internal variables within this object is
     * left up to the {@link ThreadBoundDiagnostic} infrastructure.
     */
    private final static ThreadLocal REQUEST_TRACKER = new ThreadLocal() {
        protected Object initialValue() {
            return new RequestTracker();
        }
    };
    
    /**
     * This is an instance identifier that can be supplied by the servlet and/or run-time environment that is used in
     * place of generated request ids when the {@link #newRequest()} method is called.
     */
    private String customLocalInstanceId = "";

    /**
     * Retrieves the {@link RequestTracker} from the {@link ThreadLocal} variable.
     * 
     * @return RequestTracker
     */
    private static final RequestTracker getRequestTracker() {
        return (RequestTracker) REQUEST_TRACKER.get();
    }

    /**
     * Default constructor for the singleton instance
     */
    private ThreadBoundDiagnostic() {
    }


    /**
     * Indicates that a new request is being processed by the same execution thread. This sets a new request id
     * (or the custom local instance id, if one is set) and resets the sequence number.
     */
    public void newRequest() {
        if ("".equals(customLocalInstanceId)) {
            getRequestTracker().generateRequestId();
        } else {
            getRequestTracker().setRequestId(customLocalInstanceId);
        }
    }
    
    /**
     * Stores the standard HTTP Method for this request thread.
     * @param httpMethod - The HTTP Method that was received with the request
     */
    public void setHttpMethod(String httpMethod) {
        getRequestTracker().setHttpMethod(httpMethod);
    }
    
    /**
     * Stores the requested URL if it has been called through a standard HTTP request.
     * @param requestURL - The URL that was requested
     */
    public void setRequestURL(String requestURL) {
        getRequestTracker().setRequestURL(requestURL);
    }
    
    /**
     * Stores the query string into the {@link RequestTracker}.
     * @param queryString - The query string that was sent to the {@link #setRequestURL(String)} request
     */
    public void setQueryString(String queryString) {
        getRequestTracker().setQueryString(queryString);
    }
    
    /**
     * Retrieves the captured HTTP method, if there is one. If none is available, this will return null
     * @return String A String version of the HTTP method
     */
    public String getHttpMethod(){
        return getRequestTracker().getHttpMethod();
    }
    
    
    /**
     * This method returns the raw query string that was captured for the request. If there was no query string, this
     * method should return null. Any encoding and decoding of the server's captured string must be done by the user.
     * @return String
     */
    public String getQueryString() {
        return getRequestTracker().getQueryString();
    }


    /**
     * This method returns the URL that was requested by the server's owning context and captured by the
     * {@link #setRequestURL(String)} method.
     * @return String - The request URL or null if the URL has not been set
     */
    public String getRequestURL() {
        return getRequestTracker().getRequestURL();
    }

    /**
     * The returns the shared identifier for the current request. It should be the case that any events sent under this
     * context have the same identifier set. If the default behavior is in effect, this will return the GUID associated
     * with all events on the Thread.  This method is not sufficient for uniquely identifying each event.
     * 
     * @return String A String representation of the generated request ID
     */
    public String getRequestId() {
        return getRequestTracker().getRequestId();
    }
        
    /**
     * Retrieves the current sequence number of the request on this thread.
     * @return int The current sequence number
     */
    public int getRequestSequenceNumber() {
        return getRequestTracker().getSequenceNumber();
    }

    /**
     * Retrieves the unique identifier for the event. This is quite literally done by appending the sequence number to
     * the request id at the time of calling.
     * @return String
     */
    public String getUniqueEventId() {
        RequestTracker requestTracker = getRequestTracker();
        return requestTracker.getRequestId() + "#" + requestTracker.getSequenceNumber();
    }
    
    /**
     * Clears the request context of this thread, keeping the exception GUIDs. It is intended for standalone use and
     * in the case that the client library has no {@link #newRequest()} implementation.
     */
    public void clear() {
        getRequestTracker().clear(false);
    }


    /**
     * This method is similar to the {@link #clear()} method except it also clears the hash map of previously set
     * exceptions to GUID's. This should be invoked when the thread is preparing to handle a new request.
     */
    public void clearAll() {
        getRequestTracker().clear(true);
    }

    
    /**
     * Increments the sequence number for the event. This is a very important step, as it is what allows the same
     * {@link Thread} to send multiple events in the same {@link #newRequest()} context. A guaranteed behavior of all
     * of the {@link #newRequest()} methods is that this number is reset.
     */
    public void incrementRequestSequence() {
        getRequestTracker().incrementSequenceNumber();
    }


    /**
     * Provides the ability for an implementation to override the internal identifiers used by this API. It
     * separates implementation-dependent tracking methods from the invoker and initiator specific request id's
     * @param customLocalInstanceId String - The id to be used
     */
    public void setCustomLocalInstanceId(String customLocalInstanceId) {
        this.customLocalInstanceId=customLocalInstanceId;
        getRequestTracker().setRequestId(customLocalInstanceId);
    }

    /**
     * This method provides this user with the GUID that has been mapped to the Exception. If the Exception has not been
     * previously mapped to a GUID, then it will generate a new one and associate the Exception with the GUID.
     * @param t - The throwable to lookup.
     * @return String - The GUID that has been mapped to the Exception
     */
    public String getGuidForException(Throwable t) {
        return getRequestTracker().getGuidForException(t);
    }

    /**
     * The singleton instance.
    */
    private static final ThreadBoundDiagnostic INSTANCE = new ThreadBoundDiagnostic();

    
    /**
     * The getter method for this class' singleton variable.
     * @return ThreadBoundDiagnostic The singleton instance of the {@link ThreadBoundDiagnostic}
     */
    public static final ThreadBoundDiagnostic getInstance() {
        return ThreadBoundDiagnostic.INSTANCE;
    }

}
