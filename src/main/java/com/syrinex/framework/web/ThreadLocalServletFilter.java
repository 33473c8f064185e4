/*
 * Servlet filter that binds the current request and servlet context to thread-locals for the
 * length of a request, runs configured action objects before and after the chain, and clears every
 * registered thread-local in a finally block. Any class may register a ThreadLocal through
 * newThreadLocal, which records it in a shared static list so removeAllThreadLocal clears it too.
 * Action classes are instantiated in init from numbered init parameters.
 */
package com.syrinex.framework.web;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ThreadLocalServletFilter implements Filter {
	private static final Logger logger = LogManager.getLogger(ThreadLocalServletFilter.class);

	/**
	 * Must stay declared above requestHolder and contextHolder: static fields initialize in order,
	 * and those fields call newThreadLocal, which would throw NullPointerException if this were
	 * still null.
	 */
	private static Vector all = new Vector();

	public static ThreadLocal newThreadLocal() {
		ThreadLocal ret = new ThreadLocal();
		all.add(ret);
		return ret;
	}

	/**
	 * Removes only the calling thread's value from each registered ThreadLocal. The size is read
	 * once, so a ThreadLocal registered during the loop is not cleared in this pass.
	 */
	public static void removeAllThreadLocal() {
		int s = all.size();
		for (int i = 0; i < s; i++) {
			((ThreadLocal)all.get(i)).remove();
		}
	}

	private ServletContext servletContext;
	private FilterActionModel[] beforeActions, afterActions;

	public void init(FilterConfig filterConfig) throws ServletException {
		logger.debug(filterConfig.getFilterName() + " init");
		servletContext = filterConfig.getServletContext();
		// Only the exact string "true" in the init parameter named "debugFirstrace" enables the
		// one-time trace in doFilter.
		debugFirstTrace = "true".equals(filterConfig.getInitParameter("debugFirstrace"));
		try {
			List beforeList = new ArrayList();
			// Indices are read from 0 upward and stop at the first gap, so before-action-class-0
			// and before-action-class-2 without -1 loads only the class at index 0. Each class
			// needs a no-argument constructor and must implement FilterActionModel, or toArray
			// throws ArrayStoreException.
			for (int i = 0; filterConfig.getInitParameter("before-action-class-" + i) != null; i++) {
				beforeList.add(Class.forName(filterConfig.getInitParameter("before-action-class-" + i)).newInstance());
			}
			beforeActions = (FilterActionModel[])beforeList.toArray(new FilterActionModel[0]);
			List afterList = new ArrayList();
			for (int i = 0; filterConfig.getInitParameter("after-action-class-" + i) != null; i++) {
				afterList.add(Class.forName(filterConfig.getInitParameter("after-action-class-" + i)).newInstance());
			}
			afterActions = (FilterActionModel[])afterList.toArray(new FilterActionModel[0]);
			logger.debug("before-action=" + beforeList + ", after-action=" + afterList);
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public void destroy() {
	}

	private static ThreadLocal requestHolder = ThreadLocalServletFilter.newThreadLocal();
	private static ThreadLocal contextHolder = ThreadLocalServletFilter.newThreadLocal();

	public static ServletRequest getServletRequest() {
		return (ServletRequest)requestHolder.get();
	}

	public static ServletContext getServletContext() {
		return (ServletContext)contextHolder.get();
	}

	private boolean debugFirstTrace = false;

	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
			throws IOException, ServletException {
		// Logs a stack trace once, showing the call path into the first request, then resets the
		// flag.
		if (logger.isDebugEnabled() && debugFirstTrace) {
			logger.debug("debugFirstTrace", new Exception());
			debugFirstTrace = false;
		}
		requestHolder.set(servletRequest);
		contextHolder.set(servletContext);
		// After-actions run only when the chain returns normally, while the finally clears the
		// thread-locals even if it throws.
		try {
			if (beforeActions != null) {
				for (int b = 0; b < beforeActions.length; b++) {
					beforeActions[b].process(servletRequest);
				}
			}
			filterChain.doFilter(servletRequest, servletResponse);
			if (afterActions != null) {
				for (int a = 0; a < afterActions.length; a++) {
					afterActions[a].process(servletRequest);
				}
			}
		} finally {
			ThreadLocalServletFilter.removeAllThreadLocal();
		}
	}

}
