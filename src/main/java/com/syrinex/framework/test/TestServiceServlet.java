/*
 * Exposes a Spring bean of type ITestService over HTTP. init reads the bean name from the
 * servlet's init parameters. Each request, whatever its method, looks the bean up in the web
 * application context, runs processTestService and writes a one-line result.
 */
package com.syrinex.framework.test;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class TestServiceServlet extends HttpServlet {
	private static final long serialVersionUID = 108043559417507650L;

	protected static final Logger logger = LogManager.getLogger(TestServiceServlet.class);

	/**
	 * Bean name from the serviceName init parameter; null until init runs.
	 */
	protected String serviceName;

	protected ApplicationContext getApplicationContext() {
		return WebApplicationContextUtils.getWebApplicationContext(getServletContext());
	}

	protected ITestService getTestService() {

		// The lookup runs on every request, so the bean comes from the context as it is at call
		// time.
		return (ITestService)getApplicationContext().getBean(serviceName);
	}

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		logger.debug("init[serviceName=" + (serviceName = getInitParameter("serviceName")) + "]");
	}

	/**
	 * Overriding service sends GET, POST and every other method down this path. Success writes
	 * ok.OK.ok[status], and any exception writes ERROR[exception text] to the same response.
	 */
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		PrintWriter out = null;
		try {
			out = response.getWriter();
			String status = getTestService().processTestService();
			logger.info("service[serviceName=" + serviceName + "][" + status + "]");
			out.println("ok.OK.ok[" + status + "]");
		} catch (Exception ex) {
			logger.error("service[serviceName=" + serviceName + "]failed", ex);
			out.println("ERROR[" + ex + "]");
		} finally {
			try {
				out.close();
			} catch (Exception ignore) {
			}
		}
	}
}
