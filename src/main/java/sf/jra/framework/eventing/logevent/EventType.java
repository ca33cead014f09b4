package sf.jra.framework.eventing.logevent;

/**
 * Determines the type of the event.
 */
public class EventType  {
	
	/**
	 * Standard and default event type.
	 */
	public static final EventType STANDARD = new EventType((short) 0, "standard");
	
	/**
	 * Security Audit event type.
	 */
	public static final EventType SECURITY_AUDIT = new EventType((short) 1, "security-audit");	
	
	/**
	 * Business Audit event type.
	 */
	public static final EventType BUSINESS_AUDIT = new EventType((short) 2, "business-audit");	
	
	
	private final short value;
	private final String text;	

	/**
	 * With a private constructor only the three constants exist, so instances can be compared with
	 * ==.
	 */
	private  EventType(short value, String text) {
		this.value = value;
		this.text = text;
	}
	
	public short getValue() {
		return value;
	}

	public String toString() {
		return text;
	}
	
}
