/*
 * Publishes calendar events as an iCalendar feed. Each request computes a date window from the
 * configured range mode, fetches events in it through the inherited calendar service, and writes
 * one VEVENT per event. Any failure during listing or writing is logged and answered with a 500.
 */
package com.syrinex.framework.web;

import com.syrinex.framework.bean.CalendarEventBean;
import com.syrinex.framework.util.DateUtil;
import com.syrinex.framework.util.FormatUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CalDavEventServlet extends JsonCalendarEventServlet {

	private static final long serialVersionUID = -4523236445616633406L;

	public static final String RANGE_MODE_Y = "Y";

	public static final String RANGE_MODE_3M = "3M";

	public static final String RANGE_MODE_M = "M";

	/**
	 * Holds "Y" (current year), "M" (current month) or anything else, which means the three-month
	 * window around the current month.
	 */
	protected String rangeMode = RANGE_MODE_3M;

	public void init() throws ServletException {
		super.init();
		// A missing init parameter sets this to null, which falls through to the three-month
		// branch in service.
		rangeMode = getServletConfig().getInitParameter("rangeMode");
		logger.debug(getServletName() + " init[" + rangeMode + "]");
	}

	protected void service(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		Date start = null;
		Date end = null;
		// calculate start and end date
		Calendar cal = Calendar.getInstance(FormatUtil.getFormatLocale());
		cal.setTime(DateUtil.trimTime(cal.getTime()));
		if (RANGE_MODE_Y.equals(rangeMode)) {
			// Builds day/month/year strings for the first and last day of the current year, parsed
			// by FormatUtil.
			start = FormatUtil.parseDate("01/01/" + cal.get(Calendar.YEAR));
			end = FormatUtil.parseDate("31/12/" + cal.get(Calendar.YEAR));
		} else if (RANGE_MODE_M.equals(rangeMode)) {
			// Current month only. On the 15th of a 30-day month: set to the 1st, add one month to
			// reach the next 1st, step back a day to the 30th.
			cal.set(Calendar.DATE, 1);
			start = cal.getTime();
			cal.add(Calendar.MONTH, 1);
			cal.add(Calendar.DATE, -1);
			end = cal.getTime();
		} else {
			// Previous, current and next month. In month 5: the 1st of month 5, minus one month
			// gives the start, the 1st of month 4. Plus three months gives the 1st of month 7,
			// minus a day gives the last day of month 6.
			cal.set(Calendar.DATE, 1);
			cal.add(Calendar.MONTH, -1);
			start = cal.getTime();
			cal.add(Calendar.MONTH, 3);
			cal.add(Calendar.DATE, -1);
			end = cal.getTime();
		}
		response.setContentType("text/calendar;charset=TIS-620");
		PrintWriter out = response.getWriter();
		try {
			out.println("BEGIN:VCALENDAR");
			out.println("VERSION:2.0");
			out.println("PRODID:-//examplesoft/portal v1.0//EN");

			CalendarEventBean[] beans = getCalendarService()
					.listCalendarEventBeans(start, end);
			logger.debug("service[start=" + start + ", end=" + end
					+ ", results=" + beans.length + "]");
			// Both formatters are created per request, so concurrent requests never share a
			// SimpleDateFormat.
			SimpleDateFormat utcDateFormat = new SimpleDateFormat(
					"yyyyMMdd'T'HHmmss'Z'", Locale.US); // UTC
														// format
			utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			SimpleDateFormat alldayDateFormat = new SimpleDateFormat("yyyyMMdd",
					Locale.US); // ALLDAY format
			for (int i = 0; i < beans.length; i++) {
				out.println("BEGIN:VEVENT");
				out.println("SUMMARY:" + beans[i].getTitle());
				// All-day events get only a date-valued DTSTART. Timed events get DTSTART and
				// DTEND in UTC with the Z suffix.
				if (beans[i].isAllDay()) {
					out.println("DTSTART;VALUE=DATE:"
							+ alldayDateFormat.format(beans[i].getStartDate()));
				} else {
					out.println("DTSTART:"
							+ utcDateFormat.format(beans[i].getStartDate()));
					out.println("DTEND:"
							+ utcDateFormat.format(beans[i].getEndDate()));
				}
				out.println("END:VEVENT");
			}
			out.println("END:VCALENDAR");
		} catch (Exception e) {
			logger.error("service failed[rangeMode=" + rangeMode + ", start="
					+ start + ", end=" + end + "]", e);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			try {
				out.close();
			} catch (Exception ignore) {
			}
		}
	}

	/**
	 * Prints the current time in the same UTC pattern the feed uses.
	 */
	public static void main(String argv[]) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'",
					Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			System.out.println(sdf.format(new Date()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
