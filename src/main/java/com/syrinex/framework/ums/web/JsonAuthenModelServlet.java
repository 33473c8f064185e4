/*
 * Answers a login and password, taken from request parameters, with a JSON object {"result":
 * true|false}. init looks up the AuthenModel bean named by the authenModel init parameter in the
 * Spring web application context. service then hands each request to that bean.
 */
package com.syrinex.framework.ums.web;

import com.syrinex.framework.ums.authen.AuthenModel;
import com.syrinex.framework.util.JsonBuilder;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 支援json格式認證
 */
public class JsonAuthenModelServlet extends HttpServlet {
	private static final long serialVersionUID = 2880087188540650755L;
	protected final Logger logger = LogManager.getLogger(getClass());
	protected AuthenModel authenModel;
	public JsonAuthenModelServlet() {
		
	}
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		String name = config.getInitParameter("authenModel");
		try {
			// On failure the error is only logged; authenModel stays null, and every later request
			// ends in the catch branch with result false.
			authenModel = (AuthenModel)WebApplicationContextUtils.getWebApplicationContext(getServletContext()).getBean(name);
		} catch (Exception e) {
			logger.error("init failed[" + name + "]",e);
		}
	}
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		PrintWriter out = response.getWriter();
		JsonBuilder json = new JsonBuilder();
		String login = request.getParameter("login");
		String password = request.getParameter("password");
		try {
			// Headers and content type are set before anything is written to the body; the header
			// permits calls from any origin.
			response.addHeader("Access-Control-Allow-Origin", "*");
			response.setContentType("application/json");
			boolean result = authenModel.authenticate(login, password);
			json.object().key("result").value(result).endObject();
		} catch (Exception e) {
			// Any exception during authentication reaches the client as an ordinary false result;
			// only the login is logged, not the password.
			json.object().key("result").value(false).endObject();
			logger.error("service failed[" + login + "]",e);
		} finally {
			// Runs on both branches, so the client always gets exactly one JSON object.
			out.write(json.toJsonString());
			try {
				out.close();
			} catch (Exception e) {}
		}
	}
}
