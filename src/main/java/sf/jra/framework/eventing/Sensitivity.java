package sf.jra.framework.eventing;

import java.io.Serializable;

/**
 * Provides several commonly used <code>Sensitivity</code> objects as
 * static members.
 */
public class Sensitivity implements Serializable {
	/**
	 * Values run from 0 for NONE up to 30 for HIGH in steps of 10, so a larger value means a
	 * higher sensitivity level.
	 */
	private final short value;
	private final String text;

	/**
	 * Private, so only the four constants below are built here; deserialization can still yield
	 * new instances, so compare with getValue.
	 */
	private Sensitivity(short value, String text) {
		this.value = value;
		this.text = text;
	}

	/**
	 * The frequency of occurrence of a condition.
	 */
	public static final Sensitivity HIGH = new Sensitivity(
		(short) 30,
		"high");

	/**
	 * The frequency of occurrence of a condition.
	 */
	public static final Sensitivity MEDIUM = new Sensitivity(
		(short) 20,
		"medium");

	/**
	 * The frequency of occurrence of a condition.
	 */
	public static final Sensitivity LOW = new Sensitivity(
		(short) 10,
		"low");

	/**
	 * Used when a condition should not be logged.
	 */
	public static final Sensitivity NONE = new Sensitivity(
		(short) 0,
		"none");

	/**
	 * Gets the value of a <code>Sensitivity</code> instance.
	 */
	public short getValue() {
		return value;
	}
	
	/**
	 * Describes the sensitivity object.
	 */
	public String toString() {
		// Returns the lowercase label, such as "high", not the number.
		return text;
	}

}
