/*
 * Rejects HTTP requests that carry no logged-in user with a 401, unless their servlet path starts
 * with a configured prefix. init collects the prefixes once. doFilter checks each request against
 * them and then looks for the session attribute that UserSessionFilterAction also reads.
 */
package com.syrinex.framework.ums.web;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * 檢查是否已登入的filter
 */
public class CheckUserSessionFilter implements Filter {
	private static final Logger logger = LogManager.getLogger(CheckUserSessionFilter.class);
	/**
	 * Filled by init and only read afterwards, so request threads share it without locking.
	 */
	private String[] excludePrefix;//排除前綴清單
	public CheckUserSessionFilter() {
	}
	@Override
	public void init(FilterConfig config) throws ServletException {
		ArrayList lst = new ArrayList();
		// Reads exclude-prefix-0, exclude-prefix-1 and so on, stopping at the first missing index;
		// if 0 and 2 are set but 1 is absent, only prefix 0 is kept.
		for (int i=0;config.getInitParameter("exclude-prefix-" + i) != null;i++) {
			lst.add(config.getInitParameter("exclude-prefix-" + i));
		}
		this.excludePrefix = (String[]) lst.toArray(new String[0]);
	}

	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
		if (servletRequest instanceof HttpServletRequest) {
			HttpServletRequest request = (HttpServletRequest)servletRequest;
			boolean isExclude = false;//是否在排除清單中
			if (this.excludePrefix != null) {
				for (int i=0;i < this.excludePrefix.length;i++) {
					// Plain prefix match on the servlet path: a prefix of "/login" lets both
					// "/login.do" and "/loginAdmin" through.
					if (request.getServletPath().startsWith(this.excludePrefix[i])) {
						isExclude = true;
						break;
					}
				}
			}
			if (!isExclude) {
				HttpSession session = request.getSession();
				// The key must match the one the login code stores; a request without it gets a
				// 401 and the chain is not continued.
				if (session == null || session.getAttribute("UserSession_SESSION_KEY") == null) {
					logger.debug("reject[" + request.getRemoteAddr() + "][" + request.getRequestURI() + "]");
					((HttpServletResponse)servletResponse).sendError(HttpServletResponse.SC_UNAUTHORIZED);
					return;
				}
			}
		}
		// Non-HTTP requests, excluded paths and requests that have a user session all reach this
		// call.
		filterChain.doFilter(servletRequest, servletResponse);
	}

}
