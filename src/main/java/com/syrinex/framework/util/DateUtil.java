package com.syrinex.framework.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {
	public static final long DIFF_MINUTE = 1000 * 60;//1分鐘差距
	public static final long DIFF_HOUR = 1000 * 60 * 60;//1小時差距
	public static final long DIFF_DATE = 1000 * 60 * 60 * 24;//1天差距
	public static final long DIFF_YEAR = 1000l * 60l * 60l * 24l * 365l;//1年差距
	public DateUtil() {
		
	}
	/**
	 * 得到該日期開始時分秒
	 * @param date
	 * @return
	 */
	public static Date toStartDate(Date date) {
		return toStartDate(FormatUtil.formatDate(date));
	}

	/**
	 * 得到該日期結束時分秒
	 * @param date
	 * @return
	 */
	public static Date toEndDate(Date date) {
		return toEndDate(FormatUtil.formatDate(date));
	}
	/**
	 * 得到該日期開始時分秒
	 * @param dateStr
	 * @return
	 */
	public static Date toStartDate(String dateStr) {
		return FormatUtil.parseTimestamp(dateStr + " 00:00:00");
	}

	/**
	 * 得到該日期結束時分秒
	 * @param dateStr
	 * @return
	 */
	public static Date toEndDate(String dateStr) {
		return FormatUtil.parseTimestamp(dateStr + " 23:59:59");
	}
	/**
	 * 得到該日期開始時分秒
	 * @param date
	 * @return
	 */
	public static Date trimTime(Date date) {
		return toStartDate(date);
	}
	/**
	 * 將該日期轉換到另一個年份
	 * @param date
	 * @param year
	 * @return
	 */
	public static Date toDateInYear(Date date, int year) {
		return toDateInYear(date, year, FormatUtil.getFormatLocale());
	}
	public static int getCurrent(int field) {
		return getDateField(new Date(), field, FormatUtil.getFormatLocale());
	}
	public static int getCurrent(int field, Locale locale) {
		return getDateField(new Date(), field, locale);
	}
	public static int getDateField(Date date, int field) {
		return getDateField(date, field, FormatUtil.getFormatLocale());
	}
	public static int getDateField(Date date, int field, Locale locale) {
		Calendar cal = Calendar.getInstance(locale);
		cal.setTime(date);
		return cal.get(field);	
	}
	/**
	 * 將日期轉換到另外一個年份
	 * @param date
	 * @param year
	 * @param locale
	 * @return
	 */
	public static Date toDateInYear(Date date, int year, Locale locale) {
		Calendar cal = Calendar.getInstance(locale);
		cal.setTime(date);
		cal.set(Calendar.YEAR, year);
		return cal.getTime();
	}
	/**
	 * 依diffField單位取得兩日期差距
	 * @param diffField
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static int dateDiff(long diffField, Date date1, Date date2) {
		long ms = date2.getTime() - date1.getTime();
		return (int)Math.round(1.0 * ms / (1.0 * diffField));
	}
}
