/*
 * Exposes the current UserSession and its login; getLogin goes through getUserSession, so both
 * throw UserSessionExpiredException with the message for "00505" when there is no session.
 */
package com.syrinex.framework.ums.dwr;

import com.syrinex.framework.ums.exception.UserSessionExpiredException;
import com.syrinex.framework.ums.web.UserSession;
import com.syrinex.framework.web.WebAppUtils;

public class UserSessionService {
 
	public UserSession getUserSession() {
		UserSession userSession = UserSession.currentUserSession();
		if (userSession == null) {
			throw new UserSessionExpiredException(WebAppUtils.getResponseMessageManager().getMessage("00505"));
		}
		return userSession;
	}

	public String getLogin() {
		return getUserSession().getLogin();
	}
}
