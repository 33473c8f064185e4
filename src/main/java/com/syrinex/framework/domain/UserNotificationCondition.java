package com.syrinex.framework.domain;

import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.ums.web.UserSession;

/**
 * Search Condition for User Notification.
 */
public class UserNotificationCondition extends SearchCondition {
	/**
	 * For Serialization.
	 */
	private static final long serialVersionUID = -578699109882341615L;
	
	/**
	 * Property for [TO_LOGIN].
	 */
	private String toLogin;
	
	/**
	 * Get To User Login.
	 * @return To User Login.
	 */
	public String getToLogin() {
		return toLogin;
	}
	
	/**
	 * Set To User Login.
	 * @param toLogin To User Login.
	 */
	public void setToLogin(String toLogin) {
		this.toLogin = toLogin;
	}
	
	/**
	 * Constructor.
	 */
	public UserNotificationCondition() {
		// Defaults the recipient to the logged-in user's login. Without a current session, toLogin
		// stays null until set.
		if(UserSession.currentUserSession() != null) {
			setToLogin(UserSession.currentUserSession().getLogin());
		}
	}
}
