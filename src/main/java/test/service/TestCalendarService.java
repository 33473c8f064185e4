/*
 * Turns UMS messages into all-day calendar events for the range asked for, using the injected DAO
 * to query them.
 */
package test.service;

import com.syrinex.framework.bean.CalendarEventBean;
import com.syrinex.framework.dao.IBaseDomainDAO;
import com.syrinex.framework.service.ICalendarService;
import com.syrinex.framework.ums.domain.UmsMessage;

import java.util.Date;
import java.util.List;

/**
 * The sample calendar: the UMS messages shown in a range of dates, as all-day events.
 */
public class TestCalendarService implements ICalendarService {
	private IBaseDomainDAO baseDomainDAO;

	public void setBaseDomainDAO(IBaseDomainDAO baseDomainDAO) {
		this.baseDomainDAO = baseDomainDAO;
	}

	public CalendarEventBean[] listCalendarEventBeans(Date startDate, Date endDate) {
		// A message overlaps the range when its start is on or before endDate and its end is on or
		// after startDate. A missing start falls back to messageDate, and a missing end falls back
		// to the start. For example, a message with only messageDate on day 5 and a range of days
		// 1 to 10 passes, because 5 <= 10 and 5 >= 1.
		List messages = baseDomainDAO.find("select o from UmsMessage as o where coalesce(o.startDate, o.messageDate)<=? and coalesce(o.endDate, o.startDate, o.messageDate)>=? order by o.id",
				new Object[] { endDate, startDate });
		CalendarEventBean[] ret = new CalendarEventBean[messages.size()];
		for (int m = 0; m < ret.length; m++) {
			UmsMessage message = (UmsMessage)messages.get(m);
			ret[m] = new CalendarEventBean();
			ret[m].setId(String.valueOf(message.getId()));
			ret[m].setTitle(message.getMessage());
			ret[m].setUrl(message.getLinkPath());
			ret[m].setAllDay(true);
			// The same fallbacks as the query, so each event spans exactly the dates that selected
			// it.
			ret[m].setStartDate(message.getStartDate() != null ? message.getStartDate() : message.getMessageDate());
			ret[m].setEndDate(message.getEndDate() != null ? message.getEndDate() : ret[m].getStartDate());
		}
		return ret;
	}
}
