/*
 * Per-request setup that records who is calling. It stores the client IP in a new ClientInfo for
 * the current thread. When the HTTP session holds a user session, it also makes that session
 * current and copies its login, and any super user's login, into ClientInfo and the log4j MDC.
 */
package com.syrinex.framework.ums.web;

import com.syrinex.framework.web.ClientInfo;
import com.syrinex.framework.web.FilterActionModel;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.MDC;

/**
 * 控制UserSession的處理
 */
public class UserSessionFilterAction implements FilterActionModel {

	public UserSessionFilterAction() {
	}

	@Override
	public void process(ServletRequest servletRequest) {
		if (servletRequest instanceof HttpServletRequest) {
			HttpServletRequest request = (HttpServletRequest)servletRequest;
			ClientInfo clientInfo = new ClientInfo();
			clientInfo.setIpAddress(request.getRemoteAddr());
			// Set before the session lookup, so the IP is recorded even for anonymous requests.
			ClientInfo.setCurrentClientInfo(clientInfo);
			HttpSession session = request.getSession();
			// Uses the same session key that CheckUserSessionFilter checks.
			UserSession userSession = (session != null ? (UserSession)session.getAttribute("UserSession_SESSION_KEY") : null);
			if (userSession != null) {
				UserSession.setCurrentSession(userSession);
				clientInfo.setLogin(userSession.getLogin());
				if (userSession.getSuperUserSession() != null) {
					clientInfo.setSuperLogin(userSession.getSuperUserSession().getLogin());
				}
				// Lets log layouts that print the "login" MDC key show the user on each line this
				// thread logs.
				MDC.put("login", userSession.getLogin());
			}
		}
	}

}
