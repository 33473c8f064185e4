/*
 * Counts page visits per URL. Each session increments a URL's counter once. Every request then
 * gets the total and today's counts, formatted, as request attributes. Errors are logged and never
 * block the request.
 */
package com.syrinex.framework.web;

import com.syrinex.framework.service.IDailyCounterService;
import com.syrinex.framework.util.FormatUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class DailyCounterFilter implements Filter {

	private static final Logger logger = LogManager
			.getLogger(DailyCounterFilter.class);

	public static final String TOTAL_COUNTER_KEY = "_TOTAL_COUNTER_KEY";

	public static final String TODAY_COUNTER_KEY = "_TODAY_COUNTER_KEY";

	protected static final String SUFFIX_SESSION_KEY = "_COUNTER";

	protected IDailyCounterService dailyCounterService;

	/**
	 * With init parameter fullUrl "Y", counting uses the whole request URL (scheme, host and
	 * path). Otherwise it uses the servlet path only.
	 */
	protected boolean fullUrl = false;

	public void init(FilterConfig config) throws ServletException {
		String serviceName = config.getInitParameter("serviceName");
		fullUrl = "Y".equals(config.getInitParameter("fullUrl"));
		if (serviceName == null)
			serviceName = "DailyCounterService";
		try {
			// If the lookup fails, the service stays null. Each doFilter call then throws inside
			// its try, logs, and still passes the request on.
			dailyCounterService = (IDailyCounterService) WebApplicationContextUtils
					.getWebApplicationContext(config.getServletContext())
					.getBean(serviceName);
			logger.debug("init[serviceName=" + serviceName + "]");
		} catch (Exception e) {
			logger.error("init[serviceName=" + serviceName + "]", e);
		}
	}

	public void doFilter(ServletRequest servletRequest,
			ServletResponse response, FilterChain filterChain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		// getSession() creates a session when none exists, so first-time visitors are counted too.
		HttpSession session = request.getSession();
		String url = (fullUrl) ? request.getRequestURL().toString() : request
				.getServletPath();
		try {
			// The marker key is the URL plus "_COUNTER", e.g. "/home.jsp_COUNTER". Once it holds
			// "Y", later requests in the session only read the counts.
			if (session != null
					&& !"Y".equals(session.getAttribute(url
							+ SUFFIX_SESSION_KEY))) {
				// first time for this session
				dailyCounterService.saveIncrementCounter(url);
				session.setAttribute(url + SUFFIX_SESSION_KEY, "Y");
			}
			request.setAttribute(TOTAL_COUNTER_KEY, FormatUtil
					.formatCount(dailyCounterService.getTotalCounter(url)));
			request.setAttribute(TODAY_COUNTER_KEY, FormatUtil
					.formatCount(dailyCounterService.getTodayCounter(url)));
		} catch (Exception e) {
			logger.error("doFilter[url=" + url + "]", e);
		}
		// Runs outside the try, so counter failures never stop the request.
		filterChain.doFilter(request, response);
	}

	public void destroy() {
	}
}
