/*
 * Checks DateUtil on one fixed moment: day start and end, parsing a dd/MM/yyyy text, and years in
 * the Buddhist era, which runs 543 years ahead of the Gregorian year in the expected values.
 */
package com.syrinex.framework.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class DateUtilTest {
	/**
	 * Locale.US keeps the expected strings in Gregorian years whatever the default locale is.
	 */
	private static final SimpleDateFormat ISO = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	@Test
	public void dayBoundsAndYearsFollowTheThaiCalendar() throws Exception {
		Date date = ISO.parse("2024-03-15 10:20:30");
		assertEquals("2024-03-15 00:00:00", ISO.format(DateUtil.toStartDate(date)));
		assertEquals("2024-03-15 23:59:59", ISO.format(DateUtil.toEndDate(date)));
		assertEquals("2024-03-15 00:00:00", ISO.format(DateUtil.toStartDate("15/03/2567")));
		assertEquals(2567, DateUtil.getDateField(date, Calendar.YEAR));
		assertEquals("2020-03-15 10:20:30", ISO.format(DateUtil.toDateInYear(date, 2563)));
		// DIFF_DATE counts calendar days: from 10:20 on one day to 09:00 three days later gives 3,
		// though fewer than 72 hours pass.
		assertEquals(3, DateUtil.dateDiff(DateUtil.DIFF_DATE, date, ISO.parse("2024-03-18 09:00:00")));
	}
}
