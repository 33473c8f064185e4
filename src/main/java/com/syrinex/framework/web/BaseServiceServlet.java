/*
 * Base for the framework's servlets. Each getter looks up a Spring bean by a fixed name in the web
 * application context on every call, so nothing is cached in the servlet.
 */
package com.syrinex.framework.web;

import com.syrinex.framework.fileupload.IUploadFileService;
import com.syrinex.framework.message.ResponseMessageManager;
import com.syrinex.framework.ums.service.IUserManagementService;

import javax.servlet.http.HttpServlet;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class BaseServiceServlet extends HttpServlet {

	private static final long serialVersionUID = 6075869222446902013L;
	/**
	 * Built from getClass(), so log lines carry the concrete subclass's name.
	 */
	protected final Logger logger = LogManager.getLogger(getClass());

	protected ApplicationContext getApplicationContext() {
		// WebApplicationContextUtils returns null when no root context is registered for this
		// servlet context. The bean getters would then throw a NullPointerException.
		return WebApplicationContextUtils
				.getWebApplicationContext(getServletContext());
	}

	protected ResponseMessageManager getResponseMessageManager() {
		return (ResponseMessageManager) getApplicationContext().getBean(
				"responseMessageManager");
	}

	protected IUserManagementService getUserManagementService() {
		return (IUserManagementService) getApplicationContext().getBean(
				"UserManagementService");
	}

	protected IUploadFileService getUploadFileService() {
		return (IUploadFileService) getApplicationContext().getBean(
				"UploadFileService");
	}

}
