/*
 * Holds descriptive fields for the source of an event. Application, environment name and host come
 * from the runtime environment obtained at bootstrap, and threadId comes from the creating thread.
 * Most other fields default to N/A. Several setters cap string lengths through truncate, while the
 * rest store values as given.
 */
package sf.jra.framework.eventing.logevent;

import java.io.Serializable;

import sf.jra.framework.eventing.internal.configuration.Bootstrap;
import sf.jra.framework.eventing.internal.runtime.RuntimeEnvironment;

/**
 * Identifies the component (application, environment, location, thread, ...)
 * that produced an event.
 */
public class ComponentId implements Serializable, Cloneable {
	private static final String LOCATION_TYPE;
	/**
	 * Static initializers run in textual order, so this field must stay above the static block
	 * that reads it.
	 */
	private static final RuntimeEnvironment RUNTIME_ENVIRONMENT = Bootstrap.getRuntimeEnvironment();
	private static final String COMPONENT_TYPE = "Application";
	private static final String UNKNOWN = "N/A";

	static {
		// Computed once per class load: UNKNOWN when the environment reports the host as N/A, and
		// Hostname otherwise.
		LOCATION_TYPE = (UNKNOWN.equals(RUNTIME_ENVIRONMENT.getHostName()) ? "UNKNOWN"
				: "Hostname");
	}

	/** Application name */
	private String application = RUNTIME_ENVIRONMENT.getApplicationName();

	/** Execution environment */
	private String executionEnvironment = RUNTIME_ENVIRONMENT
			.getEnvironmentName();

	/** Location */
	private String location = RUNTIME_ENVIRONMENT.getHostName();

	/** Location type */
	private String locationType = LOCATION_TYPE;

	/** Thread identifier */
	private String threadId = Thread.currentThread().getName();

	/** Process identifier */
	private String processId = UNKNOWN;

	/** Component name */
	private String component = UNKNOWN;

	/** Sub component name */
	private String subComponent = UNKNOWN;

	/** Component identifier type */
	private String componentIdType = UNKNOWN;

	/** Instance identifier */
	private String instanceId = UNKNOWN;

	/**
	 * Defaults to Application, so it is neither taken from the environment nor N/A.
	 */
	private String componentType = COMPONENT_TYPE;

	/**
	 * Field initializers record the constructing thread's name as threadId, so an instance built
	 * on one thread keeps that name even when used on another.
	 */
	public ComponentId() {
	}

	/**
	 * Set the component name
	 * 
	 * @param componentName
	 */
	public ComponentId(String componentName) {
		// Both the component and the sub component take the given name, and every other field
		// keeps its default.
		this.component = componentName;
		this.subComponent = componentName;
	}

	public String getApplication() {
		return application;
	}

	public String getComponent() {
		return component;
	}

	public String getExecutionEnvironment() {
		return executionEnvironment;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public String getLocation() {
		return location;
	}

	public String getLocationType() {
		return locationType;
	}

	public String getProcessId() {
		return processId;
	}

	public String getSubComponent() {
		return subComponent;
	}

	public String getThreadId() {
		return threadId;
	}

	

	/**
	 * @return Returns the componentIdType.
	 */
	public String getComponentIdType() {
		return componentIdType;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public void setComponent(String component) {
		this.component = component;
	}

	public void setExecutionEnvironment(String executionEnvironment) {
		// Capped at 256 characters. The application, component, subComponent, location and
		// locationType setters store their values uncapped.
		this.executionEnvironment = truncate(executionEnvironment, 256);
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = truncate(instanceId, 128);
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Returns null and strings within the limit unchanged. A longer value keeps its first
	 * maxLength characters, so a 300-character environment name becomes 256.
	 */
	private static String truncate(String value, int maxLength) {
		String result = value;
		if ((value != null) && (value.length() > maxLength)) {
			result = value.substring(0, maxLength);
		}
		return result;
	}

	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}

	public void setProcessId(String processId) {
		// Process and thread ids are capped at 64 characters, and componentIdType and
		// componentType at 512.
		this.processId = truncate(processId, 64);
	}

	public void setSubComponent(String subComponent) {
		this.subComponent = subComponent;
	}

	public void setThreadId(String threadId) {
		this.threadId = truncate(threadId, 64);
	}

	/**
	 * @param componentIdType
	 *            The componentIdType to set.
	 */
	public void setComponentIdType(String componentIdType) {
		this.componentIdType = truncate(componentIdType, 512);
	}

	/**
	 * @return Returns the componentType.
	 */
	public String getComponentType() {
		return componentType;
	}

	/**
	 * @param componentType
	 *            The componentType to set.
	 */
	public void setComponentType(String componentType) {
		this.componentType = truncate(componentType, 512);
	}

	/**
	 * Sets every field to null, discarding constructor defaults such as N/A and Application.
	 * Getters then return null until the setters are called.
	 */
	public void init() {
		location = null;
		locationType = null;
		application = null;
		executionEnvironment = null;
		component = null;
		subComponent = null;
		componentIdType = null;
		instanceId = null;
		processId = null;
		threadId = null;
		componentType = null;
	}

}
