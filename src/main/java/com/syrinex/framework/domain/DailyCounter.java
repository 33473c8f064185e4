/*
 * Holds one hit count for one URL and one day. Because dateStr is kept as text, its yyyy-MM-dd
 * layout is what makes text order match date order.
 */
package com.syrinex.framework.domain;

/**
 * The hits of one URL on one day (dateStr yyyy-MM-dd).
 */
public class DailyCounter extends BaseDomain {
	private static final long serialVersionUID = -2381060379273815107L;

	private String url;
	private String dateStr;
	private int counter;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}
}
