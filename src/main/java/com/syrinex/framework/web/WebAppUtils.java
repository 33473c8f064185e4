/*
 * Static helpers that reach the current request, servlet context, Spring application context and
 * web-app files through the thread-locals set by ThreadLocalServletFilter, and that check the
 * current user session. Values exist only on a thread handling a request that passed that filter;
 * elsewhere the servlet context is null and most helpers throw. The session checks throw
 * exceptions carrying messages looked up by code in the responseMessageManager bean.
 */
package com.syrinex.framework.web;

import com.syrinex.framework.message.ResponseMessageManager;
import com.syrinex.framework.ums.exception.InsufficientPrivilegeException;
import com.syrinex.framework.ums.exception.UserSessionExpiredException;
import com.syrinex.framework.ums.web.UserSession;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Web Application Utils.
 */
public class WebAppUtils {

	public static ServletRequest getServletRequest() {
		return ThreadLocalServletFilter.getServletRequest();
	}

	public static ServletContext getServletContext() {
		return ThreadLocalServletFilter.getServletContext();
	}
	
	/**
	 * The only context helper that returns null instead of throwing outside a filtered request.
	 */
	public static Object getServletContextAttribute(String name) {
		ServletContext servletContext = getServletContext();
		return (servletContext != null)? servletContext.getAttribute(name): null;
	}

	public static ApplicationContext getApplicationContext() {
		return WebApplicationContextUtils.getWebApplicationContext(getServletContext());
	}
	
	public static File getWebAppRoot() {
		// Throws NullPointerException outside a request, and also when getRealPath returns null
		// because the application is not expanded on disk.
		return new File(getServletContext().getRealPath("/"));
	}
	
	public static File getWebAppFile(String path) {
		return new File(getWebAppRoot(), path);
	}
	
	public static ResponseMessageManager getResponseMessageManager() {
		return (ResponseMessageManager)getApplicationContext().getBean("responseMessageManager");
	}
	
	public static void checkUserSession() {
		UserSession usess = UserSession.currentUserSession();
		if (usess == null) {
			throw new UserSessionExpiredException(getResponseMessageManager().getMessage("00505"));
		}
	}

	/**
	 * The session is checked first, so with no session the result is always the "00505" exception,
	 * whatever code and right are passed.
	 */
	public static void checkUserSessionPrivilege(String code, int right) {
		UserSession usess = UserSession.currentUserSession();
		if (usess == null) {
			throw new UserSessionExpiredException(getResponseMessageManager().getMessage("00505"));
		}
		if (! usess.checkRight(code, right)) {
			throw new InsufficientPrivilegeException(getResponseMessageManager().getMessage("00506"));
		}
	}
	
}
