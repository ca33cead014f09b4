package sf.jra.framework.eventing.internal;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.omg.CORBA.SystemException;

import sf.jra.framework.eventing.CorrelatedDataInterface;
import sf.jra.framework.eventing.logevent.ComponentId;
import sf.jra.framework.eventing.utility.UUID;
import sf.jra.util.lang.ExceptionUtil;
import sf.jra.util.rmi.ServiceRuntimeException;

/**
 * <b>Internal class</b> that facilitates the sharing of common code in the
 * correlation-related exception classes.
 *
 */
public final class CorrelationHelper implements Serializable {

	/**
	 * Attempts to identify and return the ID used to correlate the specified throwable.
	 * The chain of nested causes is walked until a correlation ID is found; otherwise
	 * the thread context supplies one for the innermost cause.
	 *
	 * @param throwable the throwable to identify an ID for
	 * @return the specified throwable's correlation ID or null if the throwable is null
	 */
	public static final String getCorrelationId(Throwable throwable) {
		Throwable cause;

		if (throwable == null) {
			return null;
		}

		Throwable current = throwable;
		do {
			// The cause is read first to decide whether to go deeper. current advances only to a
			// non-null cause, so after the loop it is the innermost throwable.
			cause = ExceptionUtil.getActualCause(current);

			// The first correlated or service exception found ends the search; nothing below it is
			// examined.
			if (current instanceof CorrelatedDataInterface) {
				CorrelatedDataInterface cdi = (CorrelatedDataInterface)current;
				return cdi.getRootGuid();
			}

			if (current instanceof ServiceRuntimeException) {
				ServiceRuntimeException sre = (ServiceRuntimeException)current;
				return sre.getCorrelationId();
			}
			
			// CORBA system exceptions may carry a correlation ID in their text
			if (current instanceof SystemException) {
				// If no ID can be parsed from this text, the search continues with the cause.
				String correlationId = ServiceRuntimeException.parseCorrelationId(current.toString());
				if (correlationId != null) {
					return correlationId;
				}
			}
			
			if (cause != null) {
				current = cause;
			}
		} while (cause != null);

		// No GUID found, so check the thread context and create one if necessary
		ThreadBoundDiagnostic diag = ThreadBoundDiagnostic.getInstance();
		// Asked with the innermost throwable, not the one passed in.
		return diag.getGuidForException(current);
	}

	/**
	 * Used only when created by a non-correlated exception.
	 * @param throwable
	 */
	private static final String getGuid(Throwable throwable) {
		if (throwable == null) {
			return null;
		}

		// No chain walk here: a correlated throwable gives its own GUID, not its root GUID.
		if (throwable instanceof CorrelatedDataInterface) {
			CorrelatedDataInterface cdi = (CorrelatedDataInterface) throwable;
			return cdi.getGuid();
		} else {
			// No GUID found, so check the thread context and create one if necessary
			ThreadBoundDiagnostic diag = ThreadBoundDiagnostic.getInstance();
			return diag.getGuidForException(throwable);
		}
	}

	/**
	 * Retrieves the GUID of the <code>child</code> exception object as a cause
	 * of the specified <code>parent</code> exception object (child may already
	 * be the parent).  Depending on whether a guid exists for the child exception
	 * and what overall model the parent fits, a new GUID may be generated.
	 * <b>If the parent is not the child AND the parent has the child
	 * as a cause, then this method must be invoked prior to passing it as a cause
	 * to another exception.</b>
	 * @param child
	 * @param parent
	 */
	public static final String getGuid(Throwable parent, Throwable child) {
		Throwable context = parent;
		// Compares by identity, walking the parent's chain down to this exact child instance. A
		// correlated wrapper on the way that already recorded a GUID for the child wins, so that
		// child keeps a single GUID.
		while (context != child) {
			if (context instanceof CorrelatedDataInterface) {
				CorrelatedDataInterface cdi = (CorrelatedDataInterface) context;
				String guid = cdi.getGuid(child);
				if (guid != null) {
					return guid;
				}
			}
			context = ExceptionUtil.getActualCause(context);
			// Check for out-of-sync exception models
			if (context == null) {
				// The end of the chain was reached without meeting the child.
				throw new IllegalArgumentException("The child exception is not a cause (or nested cause) of the parent exception.");
			}
		}
		// When parent is child, the loop never runs and the child's own GUID is used.
		return getGuid(child);
	}

	/**
	 * Stays null when the one-argument constructor is used.
	 */
	private String className;

	private final Map extendedDataTypes = new HashMap();

	private final String guid;

	/**
	 * Keys are plain nested causes. Throwable does not override equals, so lookups match by
	 * identity.
	 */
	private final Map guids = new HashMap();

	private String message;

	private String messageCode;

	private String rootException;

	private String rootGuid;

	private String topLevelException;

	/**
	 * Constructor for CorrelationHelper.
	 */
	public CorrelationHelper(Throwable t) {
		super();
		registerGuids(t);
		message = t.getMessage();
		guid = UUID.generateNext();
		// Captured once. A later setMessage changes getMessage but not this string or
		// rootException.
		topLevelException = throwableToString(t);

		// Now lookup the cause to obtain the root GUID
		Throwable cause = t.getCause();
		// With no cause, getCorrelationId returns null, so the root GUID becomes this object's own
		// GUID.
		rootGuid = obtainGuidFromCause(cause, guid);
		rootException = obtainNameOfRootException(cause, topLevelException);
	}

	public CorrelationHelper(Throwable t, Class cl) {
		this(t);
		// A null cl throws NullPointerException after the rest of the helper has been built.
		className = cl.getName();
	}

	public void addExtendedData(String key, String value) {
		// Null or empty keys are ignored; null values are stored.
		if (key != null && key.length() > 0) {
			extendedDataTypes.put(key, value);
		}
	}

	/**
	 * @return the extended data map
	 */
	public Map getExtendedDataTypes() {
		return extendedDataTypes;
	}

	/**
	 * @return String
	 */
	public String getGuid() {
		return guid;
	}

	/**
	 * Returns the GUID registered for the specified nested cause when this
	 * object was created.
	 * @param child the nested exception that is a cause of this
	 * @return the GUID for the specified cause, or null if none was registered
	 */
	public String getGuidForCause(Throwable child) {
		return (String) guids.get(child);
	}

	/**
	 * @return String
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return the message code, or null if none was set
	 */
	public String getMessageCode() {
		return messageCode;
	}

	/**
	 * @return String
	 */
	public String getRootException() {
		return rootException;
	}

	/**
	 * @return String
	 */
	public String getRootGuid() {
		return rootGuid;
	}

	/**
	 * @return a system component ID built from the class name
	 */
	public ComponentId getSourceComponentId() {
		return new ComponentId(className);
	}

	/**
	 * @return a string describing the type and message of this throwable/exception
	 */
	public String getTopLevelException() {
		return topLevelException;
	}

	/**
	 * Determines the value for the <code>rootGuid</code> field.
	 *
	 * @param nested a <code>Throwable</code> value
	 * @param self a <code>String</code> value
	 * @return a <code>String</code> value
	 */
	private String obtainGuidFromCause(final Throwable nested, final String self) {
		final String correlationId = getCorrelationId(nested);

		return (correlationId != null) ? correlationId : self;
	}

	/**
	 * Determines the value for the <code>rootException</code> field.
	 *
	 * @param nested a <code>Throwable</code> value
	 * @param self a <code>String</code> value
	 * @return a <code>String</code> value
	 */
	private String obtainNameOfRootException(final Throwable nested,
			final String self) {
		if (nested == null) {
			return self;
		}

		// A correlated cause has already worked out its root, so the walk stops there.
		if (nested instanceof CorrelatedDataInterface) {
			CorrelatedDataInterface cdi = (CorrelatedDataInterface) nested;
			return cdi.getRootException();
		}

		if (nested instanceof ServiceRuntimeException) {
			ServiceRuntimeException sre = (ServiceRuntimeException)nested;
			// A service exception counts as the root only when it carries a correlation ID.
			// Otherwise its causes are searched.
			if (sre.getCorrelationId() != null) {
				return sre.getMessage();
			}
		}

		Throwable nestedCause = nested.getCause();
		if (nestedCause != null) {
			return obtainNameOfRootException(nestedCause, self);
		} else {
			return throwableToString(nested);
		}
	}

	/**
	 * Records the GUIDs of the non-correlated nested causes of the specified throwable.
	 * @param t
	 */
	private void registerGuids(Throwable t) {
		// Starts at t's cause, not t, so nothing calls back into t while its helper is still
		// unassigned.
		Throwable reference = ExceptionUtil.getActualCause(t);
		if (reference == null) {
			// There are no nested causes, so exit
			return;
		}
		Throwable child = reference;
		// Stops at the first correlated cause, which keeps its own GUIDs; only the plain causes
		// above it are recorded.
		while (child != null && !(child instanceof CorrelatedDataInterface)) {
			// Every throwable from reference down to child is plain, so this always ends in the
			// thread-context lookup for child.
			String guid = getGuid(reference, child);
			guids.put(child, guid);
			child = ExceptionUtil.getActualCause(child);
		}
	}

	/**
	 * Sets a more specific or actual message for this object.
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Sets a code to associate with the exception object.
	 * @param code
	 */
	public void setMessageCode(String code) {
		this.messageCode = code;
	}

	/**
	 * Produces a string of informational value about the throwable.
	 *
	 * @param t a <code>Throwable</code> value
	 * @return a <code>String</code> value
	 */
	private String throwableToString(Throwable t) {
		final String		s;
		final String		message;

		// Obtain the fully qualified classname
		s		= t.getClass().getName();

		// Obtain message if available
		message = t.getLocalizedMessage();

		// For example "java.io.IOException: disk full", or just the class name when the localized
		// message is null.
		return (message != null) ? s + ": " + message : s;
	}	
}
