/*
 * Serves calendar events as a JSON array for a client that passes "start" and "end" as seconds
 * since the epoch. Each event is written with a fixed set of fields through the calendar service,
 * a bean named by an init parameter.
 */
package com.syrinex.framework.web;

import com.syrinex.framework.bean.CalendarEventBean;
import com.syrinex.framework.service.ICalendarService;
import com.syrinex.framework.util.JsonBuilder;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class JsonCalendarEventServlet extends HttpServlet {

	private static final long serialVersionUID = -6107488786933341848L;

	protected static final Logger logger = LogManager
			.getLogger(JsonCalendarEventServlet.class);

	protected String calendarServiceName;

	protected ICalendarService getCalendarService() {
		return (ICalendarService) WebApplicationContextUtils
				.getWebApplicationContext(getServletContext()).getBean(
						calendarServiceName);
	}

	public void init() throws ServletException {
		super.init();
		calendarServiceName = getServletConfig().getInitParameter(
				"calendarServiceName");
		logger.debug(getServletName() + " init[" + calendarServiceName + "]");
	}

	protected void service(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		PrintWriter out = response.getWriter();
		String pstart = request.getParameter("start");
		String pend = request.getParameter("end");
		JsonBuilder json = new JsonBuilder();
		try {
			// Seconds become milliseconds: start=86400 gives 86,400,000 ms, one day past the
			// epoch. A missing or non-numeric value throws NumberFormatException and gets a 400.
			Date start = new Date(Long.parseLong(pstart) * 1000);
			Date end = new Date(Long.parseLong(pend) * 1000);
			CalendarEventBean[] beans = getCalendarService()
					.listCalendarEventBeans(start, end);
			logger.debug("service[start=" + start + ", end=" + end
					+ ", results=" + beans.length + "]");
			json.array();
			for (int i = 0; i < beans.length; i++) {
				// Only these eight properties of each bean are written.
				json.object(beans[i], new String[] { "id", "title", "url",
						"color", "textColor", "allDay", "start", "end" }, true);
			}
			json.endArray();
		} catch (Exception e) {
			logger.error("service failed[start=" + pstart + ", end=" + pend
					+ "]", e);
			response.sendError(e instanceof NumberFormatException ? HttpServletResponse.SC_BAD_REQUEST : HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			try {
				// Runs even after sendError, printing whatever the builder holds. Any exception
				// from printing is ignored.
				out.println(json.toJsonString());
			} catch (Exception ignore) {
			}
			try {
				out.close();
			} catch (Exception ignore) {
			}
		}
	}
}
