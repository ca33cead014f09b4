package sf.jra.framework.eventing.logevent;

import java.util.Map;

import sf.jra.framework.eventing.CorrelatedDataInterface;
import sf.jra.framework.eventing.LogMessage;
import sf.jra.framework.eventing.internal.ArchiveContext;
import sf.jra.framework.eventing.internal.ThreadBoundDiagnostic;
import sf.jra.framework.eventing.internal.configuration.Bootstrap;
import sf.jra.framework.eventing.internal.runtime.RuntimeEnvironment;
import sf.jra.framework.eventing.utility.UUID;

/**
 * This is the base class for logging any event.
 */
public class BaseLogEvent {

	/**
	 * Read once when the class loads. Every event uses the same runtime environment.
	 */
	private static final RuntimeEnvironment runtimeEnvironment = Bootstrap.getRuntimeEnvironment();

	/** Archive context of this event */
	protected ArchiveContext archiveContext;

	/** Exception data */
	protected CorrelatedDataInterface correlatedException;

	/** Name of ear/war associated with this log event */
	protected String earName;

	/** Logical application name associated with this log event */
	protected String displayName;

	/** Event type */
	protected EventType eventType = EventType.STANDARD;

	/** Environment (e.g. QA4) */
	protected String executionEnvironment;

	/** Type of (thread bound) data. */
	protected Map extendedDataTypes;

	/** Global instance id */
	protected final String globalInstanceId;

	/** HTTP method (e.g. POST) */
	protected String httpMethod;
	
	/** indicates what is being logged contains sensitive data */
	protected boolean isSensitive = false;
	
	/** Location where the log is generated (the host name) */
	protected String location;

	/** Message code */
	protected String messageCode;

	/** Message text */
	protected String msg;

	/** HTTP query string */
	protected String queryString;

	/** Request id */
	protected String requestId;

	/** URL path */
	protected String requestUrl;

	/** Request sequence number */
	protected long sequenceNumber;

	/** Message Throwable object, can be null */
	protected Throwable throwable;

	/** User id (or null if none) */
	protected String userId;

	/**
	 * The constructor for an event without a throwable.
	 * 
	 * @param logMessage
	 *            The message; its toString method is invoked.
	 * @param archiveContext
	 *            Archive context
	 */
	public BaseLogEvent(LogMessage logMessage, ArchiveContext archiveContext) {
		// Construct the globalInstanceId
		globalInstanceId = UUID.generateNext();

		// Set the message string
		if (logMessage.getMessage() != null)
			this.msg = logMessage.getMessage().toString();

		// logMessage must not be null. msg stays null when the message has no text, and toString
		// then returns null.
		isSensitive = logMessage.isSensitive();
		this.messageCode = logMessage.getMessageCode();

		this.extendedDataTypes = logMessage.getExtendedDataTypes();

		this.archiveContext = archiveContext;

		// setting current user id
		userId = runtimeEnvironment.getUserIdentifier().getCurrentUserId();

		// User, application, environment and host are taken when the event is built, not when it
		// is written.
		this.earName = runtimeEnvironment.getEARName();

		this.displayName = runtimeEnvironment.getApplicationName();

		// setting environment name
		executionEnvironment = runtimeEnvironment.getEnvironmentName();

		// Set the location (the host name)
		this.location = runtimeEnvironment.getHostName();

		// Request data is read from the constructing thread. An event built off the request thread
		// carries that thread's values, not the request's.
		ThreadBoundDiagnostic tbd = ThreadBoundDiagnostic.getInstance();
		sequenceNumber = tbd.getRequestSequenceNumber();
		requestId = tbd.getRequestId();
		requestUrl = tbd.getRequestURL();
		queryString = tbd.getQueryString();
		httpMethod = tbd.getHttpMethod();
	}

	/**
	 * The constructor for an event with throwable.
	 * 
	 * @param logMessage
	 *            The message; its toString method is invoked.
	 * @param archiveContext
	 *            Archive context
	 * @param t
	 *            Java exception associated with the log event
	 */
	public BaseLogEvent(LogMessage logMessage, ArchiveContext archiveContext,
			Throwable t) {
		this(logMessage, archiveContext);

		// correlatedException is set only when t implements CorrelatedDataInterface. throwable is
		// stored either way and may be null.
		if (t instanceof CorrelatedDataInterface)
			this.correlatedException = (CorrelatedDataInterface) t;
		this.throwable = t;

	}

	/**
	 * @return the applicationName
	 */
	public String getApplicationName() {
		// Returns the same field as getDisplayName.
		return displayName;
	}

	/**
	 * @return the applicationName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Get archive context
	 */
	public ArchiveContext getArchiveContext() {
		return archiveContext;
	}

	/**
	 *Get correlated data (exception attached to the message if any
	 * null otherwise
	 */
	public CorrelatedDataInterface getCorrelatedException() {
		return correlatedException;
	}
	
	public String getEarName() {
		return earName;
	}


	/**
	 * Get event type
	 */
	public EventType getEventType() {
		return eventType;
	}

	/**
	 * @return the executionEnvironment
	 */
	public String getExecutionEnvironment() {
		return executionEnvironment;
	}

	public Map getExtendedDataTypes() {
		return extendedDataTypes;
	}

	public String getGlobalInstanceId() {
		return globalInstanceId;
	}

	public String getHttpMethod() {
		return httpMethod;
	}

	/**
	 * Get location
	 */
	public String getLocation() {
		return location;
	}

	public String getMessageCode() {
		return this.messageCode;
	}

	/**
	 * Get message text
	 */
	public String getMsg() {
		return msg;
	}

	public String getQueryString() {
		return queryString;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public long getSequenceNumber() {
		return sequenceNumber;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	/**
	 *Get user id (or null if none)
	 */
	public String getUserId() {
		return userId;
	}

	public boolean isSensitive(){
		return isSensitive;
	}
	/**
	 * This is the only setter. Events start as STANDARD.
	 */
	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return msg;
	}
}
