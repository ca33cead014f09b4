package sf.jra.framework.eventing.internal.runtime;

import com.ibm.websphere.security.auth.callback.WSCallbackHandlerImpl;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import sf.jra.framework.ejb_2.server.UnexpectedServiceException;
import sf.jra.framework.eventing.internal.ApplicationMetaData;

public abstract class AbstractWebSphereRuntimeEnvironment extends AbstractRuntimeEnvironment
{
	/**
	 * Logs in through the "WSLogin" JAAS configuration and returns the authenticated subject.
	 */
	public Subject createSubject(final String userId, final String password)
	{
		final LoginContext lc;
		try
		{
			lc = new LoginContext(
				"WSLogin", new WSCallbackHandlerImpl(userId, password));
		} catch (LoginException le) {
			
			// Construction and login failures are both rethrown as UnexpectedServiceException.
			final UnexpectedServiceException use = new UnexpectedServiceException(
				"LoginException occurred when attempting to create a new LoginContext.", le);
			throw use;
		}
		try
		{
			lc.login();
		} catch (LoginException le) {
			
			// The message carries the user id but not the password.
			final UnexpectedServiceException use = new UnexpectedServiceException(
				"LoginException occurred when attempting to log in user " + userId, le);
			throw use;
		}
		return lc.getSubject();
	}
	
	public String getApplicationName()
	{
		// Both names come from application metadata, not from ApplicationName.
		return ApplicationMetaData.getInstance().getDisplayName();
	}
	
	public String getEARName()
	{
		return ApplicationMetaData.getInstance().getEarName();
	}
}
