/*
 * Turns a servlet request into forms used elsewhere: one text of every parameter value, the URL
 * prefix from scheme, host, port and context path, and a map of first values. Each parameter
 * method walks getParameterNames once; nothing in the request is changed.
 */
package com.syrinex.framework.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class HttpUtil {

	/**
	 * The request's parameters as "name=value&name=value" text, for logs.
	 */
	public static String getRequestParameterString(HttpServletRequest request) {
		StringBuilder ret = new StringBuilder();
		for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
			String name = (String)names.nextElement();
			String[] vals = request.getParameterValues(name);
			for (int v = 0; v < vals.length; v++) {
				// A repeated name appears once per value, e.g. a=1&a=2; names and values are
				// appended as they are, with no URL encoding.
				ret.append(ret.length() > 0 ? "&" : "").append(name).append('=').append(vals[v]);
			}
		}
		return ret.toString();
	}

	/**
	 * scheme://host:port/context of the request.
	 */
	public static String getRequestUrlPrefix(HttpServletRequest request) {
		return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath();
	}

	/**
	 * A new map of each parameter name to its first value.
	 */
	public static Map getRequestParameterMap(HttpServletRequest request) {
		Map ret = new HashMap();
		for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
			String name = (String)names.nextElement();
			// getParameter gives only the first value, so later values of a repeated name are
			// dropped.
			ret.put(name, request.getParameter(name));
		}
		return ret;
	}
}
