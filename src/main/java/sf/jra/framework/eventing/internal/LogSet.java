/*
 * Groups a log proxy and an optional security audit logger around the archive context looked up
 * for one target class, handing that shared context to each logger as it is attached.
 */
package sf.jra.framework.eventing.internal;

import sf.jra.framework.eventing.LogProxy;
import sf.jra.framework.eventing.SecurityAuditLogger;

public class LogSet {

	private final LogProxy logProxy;
	/**
	 * Stays null until setSecurityAuditLogger is called.
	 */
	private SecurityAuditLogger securityAuditLogger;
	private ArchiveContext archiveContext = null;

	public LogSet(LogProxy logProxy, Class targetClass){
		// Obtain the ArchiveContext for the target class.
		this.archiveContext = ArchiveContext.getForClass(targetClass);

		// Assign the LogProxy and set it's context.
		this.logProxy = logProxy;
		// The field is assigned before this call, so a null proxy throws here after the lookup.
		logProxy.setArchiveContext(this.archiveContext);
	}

	// -------------------------------------------------------------------------
	// Properties.
	// -------------------------------------------------------------------------

	public ArchiveContext getArchiveContext(){
		return this.archiveContext;
	}

	public LogProxy getLogProxy(){
		return this.logProxy;
	}

	public SecurityAuditLogger getSecurityAuditLogger(){
		return this.securityAuditLogger;
	}

	public void setSecurityAuditLogger(SecurityAuditLogger securityAuditLogger){
		this.securityAuditLogger = securityAuditLogger;
		// A null argument throws here, after the field has already been set to null.
		securityAuditLogger.setArchiveContext(this.archiveContext);
	}
}
