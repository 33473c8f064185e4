/*
 * Runs JSON commands by reflection. The "cmd" request parameter names a public method of the
 * running subclass, taking (request, response, UserSession, JsonBuilder), and that method writes
 * its result into the shared builder. "login" is handled here: it authenticates and returns a
 * token. For any other command, a "token" parameter is turned back into a login and then a user
 * session before the call. Every failure becomes a {status:false, code, message} object. The
 * finally block always prints the builder, closes the writer and releases multipart resources.
 */
package com.syrinex.framework.web;

import com.syrinex.framework.exception.BaseException;
import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.ums.web.UserSession;
import com.syrinex.framework.util.HttpUtil;
import com.syrinex.framework.util.JsonBuilder;
import com.syrinex.framework.util.TokenUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

public class BaseJsonServiceServlet extends BaseServiceServlet {

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = -5571907536442224458L;

	/**
	 * Caches each command name's Method for all requests on this servlet instance. Concurrent
	 * requests share it, so getServiceMethod synchronizes on the map itself.
	 */
	protected HashMap methods = new HashMap();

	protected Method getServiceMethod(String name) throws NoSuchMethodException {
		synchronized (methods) {
			Method method = (Method) methods.get(name);
			if (method == null) {
				// getMethod sees only public methods with exactly these four parameter types. An
				// unknown command throws NoSuchMethodException rather than yielding null, and the
				// catch in service turns that into a code 00500 reply.
				method = getClass().getMethod(name, new Class[] {
						HttpServletRequest.class, HttpServletResponse.class,
						UserSession.class, JsonBuilder.class });
				methods.put(name, method);
			}
			return method;
		}
	}

	/**
	 * When the "testUrlPrefix" init parameter is set, it replaces the request-derived URL prefix
	 * in the login reply.
	 */
	protected String testUrlPrefix = null;

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		testUrlPrefix = config.getInitParameter("testUrlPrefix");
	}

	protected void service(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// The type is set before the writer is taken, so the writer encodes JSON's UTF-8.
		response.setContentType("application/json");
		PrintWriter out = response.getWriter();
		MultipartResolver mr = new CommonsMultipartResolver(
				getServletContext());
		JsonBuilder json = new JsonBuilder();
		try {
			// Lets pages from any origin read the reply.
			response.addHeader("Access-Control-Allow-Origin", "*");
			response.setContentType("application/json");
			// multipart support
			if (mr.isMultipart(request))
				request = mr.resolveMultipart(request);

			// get command user requested
			String cmd = request.getParameter("cmd");
			if (!SearchCondition.hasValue(cmd)) {
				throw new BaseException("00500", "empty cmd["
						+ cmd + "]");
			}
			UserSession session = null;
			// login management
			if ("login".equals(request.getParameter("cmd"))) {
				String login = request.getParameter("login");
				String password = request.getParameter("password");
				session = getUserManagementService()
						.authenticate(login, password);
				String token = TokenUtil.toToken(login);
				logger.debug("service.login[" + login + "]");
				String urlPrefix = (testUrlPrefix != null) ? testUrlPrefix
						: HttpUtil.getRequestUrlPrefix(request);
				json.object().key("status").value(true).key("token")
						.value(token).key("urlPrefix").value(urlPrefix)
						.endObject();
				return;
			}
			// Without a token, session stays null and the command receives null for it.
			String token = request.getParameter("token");
			if (SearchCondition.hasValue(token)) {
				String login = TokenUtil.toValue(token);
				// use login as request session
				session = getUserManagementService().getUserSessionByLogin(
						login);
			}
			Method method = getServiceMethod(cmd);
			if (method == null) {
				throw new BaseException("00500",
						"cmd not found[" + cmd + "]");
			}

			method.invoke(this, new Object[] { request,
					response, session, json });

		} catch (Throwable t) {
			// Only the command is logged, so a login's password stays out of the log.
			logger.error("service failed[" + request.getParameter("cmd") + "]", t);
			// Method.invoke wraps a command's own exception in InvocationTargetException.
			// Unwrapping it lets the command's BaseException code reach the client.
			t = (t instanceof InvocationTargetException) ? t.getCause() : t;
			BaseException be = (t instanceof BaseException) ? ((BaseException) t)
					: new BaseException("00500", t);
			// For code "00500" with text such as "empty cmd[]", that text is sent as is. Any other
			// code, or a 00500 with no text, has its message looked up by code.
			String msg = "00500".equals(be.getErrorCode())
					&& SearchCondition.hasValue(be.getMessage()) ? be
					.getMessage() : getResponseMessageManager().getMessage(
					be.getErrorCode());
			// A fresh builder drops anything the command had half written before it failed.
			json = new JsonBuilder();
			json.object().key("status").value(false).key("code").value(
					be.getErrorCode()).key("message").value(msg).endObject();
		} finally {
			try {
				out.println(json.toJsonString());
			} catch (Exception ignore) {
			}
			try {
				out.close();
			} catch (Exception ignore) {
			}
			try {
				// For a request that was never multipart the cast fails, and the empty catch
				// absorbs it.
				mr.cleanupMultipart((MultipartHttpServletRequest) request);
			} catch (Exception ignore) {
			}
		}
	}
}
