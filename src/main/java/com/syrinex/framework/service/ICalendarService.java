/*
 * Declares listing calendar event beans for a range given by start and end dates.
 */
package com.syrinex.framework.service;

import com.syrinex.framework.bean.CalendarEventBean;

import java.util.Date;

public interface ICalendarService {
	
	CalendarEventBean[] listCalendarEventBeans(Date startDate, Date endDate);

}
