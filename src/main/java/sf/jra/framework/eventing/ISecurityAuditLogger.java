package sf.jra.framework.eventing;

/**
 * Audit logging API. In SecurityAuditLogger every method tags its event as a security audit, and
 * critical, significant, warn and info go to the adapter's fatal, error, warn and info levels. The
 * Throwable overloads of critical, significant and warn also mark a correlated exception as
 * logged. Sensitive messages are encrypted before output.
 */
public interface ISecurityAuditLogger
{
	/**
	 * Indicates an event that could be catastrophic to the system.
	 *
	 *
	 * @param msg text or message object to log.
	 */
	public void logCriticalEvent(final LogMessage msg);

	/**
	 * Indicates an event that could be catastrophic to the system.
	 *
	 *
	 * @param msg text or message object to log.
	 * @param throwable a Throwable to be logged.
	 */
	public void logCriticalEvent(final LogMessage msg, final Throwable throwable);

	/**
	 *
	 * Indicates an important notice.
	 *
	 *
	 * @param msg text to log.
	 */
	public void logSignificantEvent(final LogMessage msg);

	/**
	 *
	 * Indicates an important notice.
	 *
	 * @param msg the MSG-CD code/text representation or other message object to log.
	 * @param throwable a Throwable to be logged.
	 */
	public void logSignificantEvent(final LogMessage msg, final Throwable throwable);

	/**
	 *
	 * Indicates a situation that may have produced insufficient data but which may also
	 * be a temporary situation.
	 *
	 * @param msg the MSG-CD code/text representation or other message object to log.
	 */
	public void logWarnEvent(final LogMessage msg);

	/**
	 *
	 * Indicates a situation that may have produced insufficient data but which may also
	 * be a temporary situation.
	 *
	 * @param msg the MSG-CD code/text representation or other message object to log.
	 * @param throwable to be logged.
	 */
	public void logWarnEvent(final LogMessage msg, final Throwable throwable);

	/**
	 *
	 * Indicates a normal event that contains useful information.
	 *
         * @param msg the MSG-CD code/text representation or other message object to log.
         */
	public void logInfoEvent(final LogMessage msg);

	/**
	 *
	 * Indicates a normal event that contains useful information.
	 *
         * @param msg the MSG-CD code/text representation or other message object to log.
         * @param throwable to be logged.
         */
	public void logInfoEvent(final LogMessage msg, final Throwable throwable);

}
