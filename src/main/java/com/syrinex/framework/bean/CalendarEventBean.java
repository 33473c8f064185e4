/*
 * Keeps one event's fields for serialization. getStart and getEnd turn the stored Date values into
 * text on each call, and their layout depends on allDay at that moment, so setting allDay after
 * the dates still changes both strings. The event's identity and display fields (id, title, url,
 * color, textColor) are plain strings passed through unchanged.
 */
package com.syrinex.framework.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One calendar event. id, title, url, color, textColor, allDay, start and end are the
 * properties of the JSON event feed; start and end are startDate and endDate as ISO 8601 text.
 */
public class CalendarEventBean implements Serializable {
	private static final long serialVersionUID = -5147920443781536802L;

	private String id;
	private String title;
	private String url;
	private String color;
	private String textColor;
	/**
	 * Read on every getStart or getEnd call, not when the dates are set: true picks the date-only
	 * pattern in toIsoString.
	 */
	private boolean allDay;
	private Date startDate;
	private Date endDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public boolean isAllDay() {
		return allDay;
	}

	public void setAllDay(boolean allDay) {
		this.allDay = allDay;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getStart() {
		return toIsoString(startDate);
	}

	public String getEnd() {
		return toIsoString(endDate);
	}

	private String toIsoString(Date date) {
		// A new SimpleDateFormat is built per call, so no formatter is shared between threads; it
		// uses the JVM default time zone and appends no zone offset. A null date gives null. A
		// start at 9:30 gives the day's yyyy-MM-dd followed by "T09:30:00", or only the yyyy-MM-dd
		// part when allDay is true.
		return date == null ? null : new SimpleDateFormat(allDay ? "yyyy-MM-dd" : "yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(date);
	}
}
