/*
 * Every call builds a new SimpleDateFormat or DecimalFormat, so no format instance is shared
 * between threads; those JDK classes are not thread-safe. Dates go through one private format and
 * parse pair keyed by pattern, numbers through getNumberFormat and a second parse overload keyed
 * by a DecimalFormat. The public methods only pick the pattern and convert or box the result.
 */
package com.syrinex.framework.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats and parses the dates and numbers that screens and reports show, in the locale of
 * getFormatLocale() and its calendar. Every method takes null and gives null back; a parse of a
 * text that is not wholly a date or number also gives null.
 */
public class FormatUtil {
	public static final String DATE_PATTERN = "dd/MM/yyyy";
	public static final String DATETIME_PATTERN = "dd/MM/yyyy HH:mm";
	public static final String TIMESTAMP_PATTERN = "dd/MM/yyyy HH:mm:ss";
	public static final String NUMBER_PATTERN = "#,##0.00";
	public static final String INTEGER_PATTERN = "#,##0";

	/**
	 * With th_TH the JDK date formats use the Buddhist calendar, so the year read and written is
	 * the Gregorian year plus 543.
	 */
	private static final Locale FORMAT_LOCALE = new Locale("th", "TH");

	public static Locale getFormatLocale() {
		return FORMAT_LOCALE;
	}

	private static String format(Date date, String pattern) {
		return date == null ? null : new SimpleDateFormat(pattern, FORMAT_LOCALE).format(date);
	}

	private static Date parse(String str, String pattern) {
		if (str == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, FORMAT_LOCALE);
		// Strict parsing rejects out-of-range fields such as 31/02 instead of rolling them into
		// the next month.
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date ret = format.parse(str.trim(), pos);
		// The whole trimmed text must be consumed: "01/02/2560x" stops before x and gives null.
		return pos.getIndex() == str.trim().length() ? ret : null;
	}

	public static String formatDate(Date date) {
		return format(date, DATE_PATTERN);
	}

	public static Date parseDate(String str) {
		return parse(str, DATE_PATTERN);
	}

	public static String formatDatetime(Date date) {
		return format(date, DATETIME_PATTERN);
	}

	public static String formatTimestamp(Date date) {
		return format(date, TIMESTAMP_PATTERN);
	}

	public static Date parseTimestamp(String str) {
		return parse(str, TIMESTAMP_PATTERN);
	}

	private static DecimalFormat getNumberFormat(String pattern) {
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(FORMAT_LOCALE));
	}

	private static Number parse(String str, DecimalFormat format) {
		// Blank or whitespace-only text gives null without parsing.
		if (str == null || str.trim().length() == 0) {
			return null;
		}
		ParsePosition pos = new ParsePosition(0);
		Number ret = format.parse(str.trim(), pos);
		// Trailing text makes the result null: "1,234.5abc" stops at a and is rejected.
		return pos.getIndex() == str.trim().length() ? ret : null;
	}

	public static String formatNumber(Double val) {
		return val == null ? null : getNumberFormat(NUMBER_PATTERN).format(val);
	}

	public static Double parseNumber(String str) {
		Number ret = parse(str, getNumberFormat(NUMBER_PATTERN));
		// DecimalFormat may hand back a Long for whole numbers, so the value is widened: "1,000"
		// gives 1000.0.
		return ret == null ? null : Double.valueOf(ret.doubleValue());
	}

	public static String formatInteger(Integer val) {
		return val == null ? null : getNumberFormat(INTEGER_PATTERN).format(val);
	}

	public static String formatCount(Integer val) {
		return formatInteger(val);
	}

	public static Integer parseCount(String str) {
		DecimalFormat format = getNumberFormat(INTEGER_PATTERN);
		// Parsing stops at the decimal point, so "12.5" leaves ".5" unread and the parse gives
		// null rather than 12.
		format.setParseIntegerOnly(true);
		Number ret = parse(str, format);
		// A value beyond the int range wraps in intValue, so "3,000,000,000" does not come back as
		// itself.
		return ret == null ? null : Integer.valueOf(ret.intValue());
	}
}
