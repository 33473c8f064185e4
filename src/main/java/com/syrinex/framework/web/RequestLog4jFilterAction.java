/*
 * Puts the request URI and client address into the log4j MDC under "url" and "ip", so log lines
 * written later on this thread can include them.
 */
package com.syrinex.framework.web;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.MDC;

public class RequestLog4jFilterAction implements FilterActionModel {

	@Override
	public void process(ServletRequest servletRequest) {
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		MDC.put("url", request.getRequestURI());
		MDC.put("ip", request.getRemoteAddr());
	}

}
