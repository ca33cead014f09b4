package sf.jra.framework.eventing.internal.producer;

/**
 * JMS priorities used when sending events.
 */
public final class JmsEventPriority
{
	private JmsEventPriority() {}
	
	/**
	 * Lowest JMS priority.
	 */
	public static final int LOW = 0;
	
	/**
	 * Same as the JMS default priority.
	 */
	public static final int DEFAULT = 4;
	
	/**
	 * Highest JMS priority.
	 */
	public static final int HIGH = 9;
}
