/*
 * Holds one running number for a set of up to five key strings. The five keys together name the
 * counter, and value holds its number.
 */
package com.syrinex.framework.domain;

/**
 * The next running number of one key set (up to five keys), kept by RunningDAO.
 */
public class Running extends BaseDomain {
	private static final long serialVersionUID = 5352167614230765600L;

	/**
	 * Keys a caller does not need may stay null; all five together form the key set.
	 */
	private String key1;
	private String key2;
	private String key3;
	private String key4;
	private String key5;
	/**
	 * An int, so a new object starts at 0.
	 */
	private int value;

	public String getKey1() {
		return key1;
	}

	public void setKey1(String key1) {
		this.key1 = key1;
	}

	public String getKey2() {
		return key2;
	}

	public void setKey2(String key2) {
		this.key2 = key2;
	}

	public String getKey3() {
		return key3;
	}

	public void setKey3(String key3) {
		this.key3 = key3;
	}

	public String getKey4() {
		return key4;
	}

	public void setKey4(String key4) {
		this.key4 = key4;
	}

	public String getKey5() {
		return key5;
	}

	public void setKey5(String key5) {
		this.key5 = key5;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
