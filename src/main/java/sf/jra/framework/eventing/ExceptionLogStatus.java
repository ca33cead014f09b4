package sf.jra.framework.eventing;

import java.io.Serializable;

/**
 * Implemented by exceptions that record whether they were logged. Wrappers copy the flag from
 * their cause so one failure is not logged at every layer.
 */
public interface ExceptionLogStatus extends Serializable
{
	/**
	 * Can be used by a class that is considered to be a <em>root</em>
	 * exception to discern whether any exceptions "closer" to the original
	 * exception were already logged.  It can be used to have consistent handling
	 * of an exception from the top layer down.
	 * 
	 * @return <code>true</code> if the exception has been logged.  Otherwise <code>false</code>.
	 */
	public boolean previouslyLogged();	
}
