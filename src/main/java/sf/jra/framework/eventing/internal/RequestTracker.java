package sf.jra.framework.eventing.internal;

import java.util.Map;
import java.util.WeakHashMap;

import sf.jra.framework.eventing.utility.UUID;

/**
 * This class maintains an encapsulated set of variables that should either be in the context of the {@link ThreadLocal}
 * variable in {@link ThreadBoundDiagnostic} or are made generically available and therefore globally accessible. It is
 * not expected to be instantiated in any sort of "system-spanning" situation, as this would invalidate the purpose of
 * the separation.
 * 
 */
public class RequestTracker {

    private int sequenceNumber;
    private String customLocalInstanceId = "";
    private String requestId;
    private String requestURL;
    private String queryString;
    private String httpMethod;
    
    private Map exceptionToGuid = new WeakHashMap();


    /**
     * Default constructor.  Initializes the request id.  This should never be referenced directly by the public
     * interfaces.
     */
    public RequestTracker() {
        super();
        clear(false);
    }
    /**
     * Increments the instance sequence number.  This number is used to profile out an application execution path while
     * maintaining the log context of the {@link ThreadLocal}. The request id is combined with this sequence number, so
     * the uniqueness necessary for profiling without storing is later retained.
     * @return int - The number which has been incremented
     */
    public int incrementSequenceNumber(){
        return ++sequenceNumber;
    }

    /**
     * Stores the thread-global http method representation.
     * @param value - {@link String} representing the HTTP Method (e.g. GET, POST, etc.). If the value is 
     * already set, it is overwritten.
     */
    public void setHttpMethod(String value) {
        httpMethod = value;
    }
    
    /**
     * Retrieves the HTTP method if the value is set.
     * @return String A HTTP method, if it has been set by the application.
     */
    public String getHttpMethod() {
        return httpMethod;
    }
    
    /**
     * Retrieves the Request id for the current execution thread.
     * @return String The current request ID
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * Retrieves the current instance sequence number.  If an application has never called the
     * {@link ThreadBoundDiagnostic#incrementRequestSequence()} from a given thread, the result returned will
     * be zero.
     * @return int The current instance sequence number.  
     */
    public int getSequenceNumber() {
        return sequenceNumber;
    }
    
    /**
     * Generates a new UUID as the request identifier and resets the sequence number to zero.
     */
    public void generateRequestId(){
        requestId=UUID.generateNext();
        sequenceNumber=0;
    }

    /**
     * Allows support for setting the request id manually for systems which have independent request-tracking 
     * mechanisms.
     * @param customLocalInstanceId The implementation-supplied request identifier.
     */
    public void setRequestId(String customLocalInstanceId) {
        this.requestId = customLocalInstanceId;
        this.customLocalInstanceId = customLocalInstanceId;
        this.sequenceNumber=0;
    }

    /**
     * Retrieves the request URL stored for this tracker.
     * @return String A string version of the URL that was recieved by the HTTP server
     */
    public String getRequestURL() {
        return requestURL;
    }

    /**
     * Stores the URL used to call the server. This is purely informational.
     * 
     * @param requestURL - The URL that was recieved by the HTTP server
     */
    public void setRequestURL(String requestURL) {
        this.requestURL = requestURL;
    }
    
    /**
     * Clears the request URL and query string. Unless a {@link #customLocalInstanceId} override exists, a new
     * request id is generated via {@link #generateRequestId()}.
     * @param fullTeardown - If true, then the exception GUID map is also cleared
     */
    public void clear(boolean fullTeardown) {
        if (customLocalInstanceId == null || customLocalInstanceId.length() == 0) {
            generateRequestId();
        }
        this.requestURL = null;
        this.queryString=null;
        if(fullTeardown){
        	this.exceptionToGuid.clear();
        }//end if
        
    }
    
    /**
     * This function directly stores the supplied query string into this request's global variables.
     * 
     * @param queryString - The query string that was received by the {@link Thread}'s owning HTTP request
     */
    public void setQueryString(String queryString) {
        this.queryString=queryString;
    }

    /**
     * Fetches the raw query string that was captured by the {@link #setQueryString(String)} method.
     * @return String - The query string that was captured for this {@link Thread}
     */
    public String getQueryString() {
        return queryString;
    }

    /**
     * Retrieves the GUID used to track a thrown exception. If the exception is not known, a new one is generated
     * @param t - The Exception whose GUID is to be returned
     * @return String - GUID for tracking this exception
     */
    public String getGuidForException(Throwable t) {
    	String guid=(String) exceptionToGuid.get(t);
    	if(guid==null){
    		guid=UUID.generateNext();
    		exceptionToGuid.put(t, guid);
    	}//end if
    	return guid;
    }
}
