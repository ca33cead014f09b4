package sf.jra.framework.eventing;

import java.io.Serializable;

/**
 * Provides several commonly used <code>Severity</code> objects as
 * static members.
 */
public class Severity implements Serializable {
	/**
	 * The initializer is always overwritten by the constructor. Values run from 0 for UNKNOWN to
	 * 60 for FATAL in steps of 10.
	 */
	private short value = 0;

	/**
	 * Private, so only the constants below are built here. Deserialization can still create
	 * separate instances with equal values, and equals is not overridden, so compare with getValue
	 * rather than by identity.
	 */
	private Severity(short value) {
		this.value = value;
	}

	/**
	 * Indicates that a condition has an undefined severity.
	 */
	public static final Severity UNKNOWN = new Severity((short) 0);

	/**
	 * Indicates that a condition should be used for informational purposes only.
	 */
	public static final Severity INFORMATION = new Severity((short) 10);

	/**
	 * Indicates that a condition is unlikely to cause harm to the system.
	 */
	public static final Severity HARMLESS = new Severity((short) 20);

	/**
	 * Indicates that a condition will not permit the operation 
	 * being performed to complete successfully.
	 */
	public static final Severity WARNING = new Severity((short) 30);

	/**
	 * Indicates that a condition will permit the operation being performed to
	 * complete successfully but requires your attention.
	 */
	public static final Severity MINOR = new Severity((short) 40);

	/**
	 * Indicates that a condition will not permit the operation being performed to
	 * complete successfully and requires your immediate attention.
	 */
	public static final Severity CRITICAL = new Severity((short) 50);

	/**
	 * Indicates that a condition will terminate the system immediately
	 * or prevent the system from starting.
	 */
	public static final Severity FATAL = new Severity((short) 60);

	/**
	 * Gets the value of a <code>Severity</code> instance.
	 */
	public short getValue() {
		return value;
	}
}
