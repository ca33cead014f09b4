/*
 * WebSphere base that authenticates a user id and password through JAAS and takes application and
 * EAR names from ApplicationMetaData. Subclasses supply the remaining RuntimeEnvironment methods.
 */
package sf.jra.framework.eventing.internal.runtime;

import com.ibm.websphere.security.auth.callback.WSCallbackHandlerImpl;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import sf.jra.framework.ejb_2.server.UnexpectedServiceException;
import sf.jra.framework.eventing.internal.ApplicationMetaData;

public abstract class AbstractWebSphereRuntimeEnvironment extends AbstractRuntimeEnvironment
{
	public Subject createSubject(final String userId, final String password)
	{
		final LoginContext lc;
		try
		{
			// Uses the WSLogin login configuration with WebSphere's callback handler carrying the
			// credentials; construction and login failures are each wrapped in
			// UnexpectedServiceException with its own message.
			lc = new LoginContext(
				"WSLogin", new WSCallbackHandlerImpl(userId, password));
		} catch (LoginException le) {
			
			throw new UnexpectedServiceException(
				"LoginException occurred when attempting to create a new LoginContext.", le);
		}
		try
		{
			lc.login();
		} catch (LoginException le) {
			
			throw new UnexpectedServiceException(
				"LoginException occurred when attempting to log in user " + userId, le);
		}
		return lc.getSubject();
	}
	
	public String getApplicationName()
	{
		return ApplicationMetaData.getInstance().getDisplayName();
	}
	
	public String getEARName()
	{
		return ApplicationMetaData.getInstance().getEarName();
	}
}
