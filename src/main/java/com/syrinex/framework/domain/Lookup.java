/*
 * Holds one persistent value of a lookup list, grouped by type, with the label shown for it, an
 * ordering number, an active flag and five free note columns. getIsActiveLabel turns the flag into
 * display text through LabelValueConstant, and LookupLabelValueBean copies label, value, flag and
 * notes from it.
 */
package com.syrinex.framework.domain;

import com.syrinex.framework.constant.LabelValueConstant;

/**
 * One value of a lookup list (the rows of one type), cached by LookupService.
 */
public class Lookup extends BaseDomain {
	private static final long serialVersionUID = -6402412573196625410L;

	private String type;
	private String value;
	private String label;
	/**
	 * A new row starts active ("Y") until set otherwise.
	 */
	private String isActive = "Y";
	/**
	 * An Integer, so a value may have no position at all (null).
	 */
	private Integer order;
	/**
	 * The five notes carry free text per value; this class puts no rule on them, and
	 * LookupLabelValueBean copies all five.
	 */
	private String note1;
	private String note2;
	private String note3;
	private String note4;
	private String note5;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public String getNote1() {
		return note1;
	}

	public void setNote1(String note1) {
		this.note1 = note1;
	}

	public String getNote2() {
		return note2;
	}

	public void setNote2(String note2) {
		this.note2 = note2;
	}

	public String getNote3() {
		return note3;
	}

	public void setNote3(String note3) {
		this.note3 = note3;
	}

	public String getNote4() {
		return note4;
	}

	public void setNote4(String note4) {
		this.note4 = note4;
	}

	public String getNote5() {
		return note5;
	}

	public void setNote5(String note5) {
		this.note5 = note5;
	}

	/**
	 * Has no backing field, so the label always follows the current isActive value.
	 */
	public String getIsActiveLabel() {
		return LabelValueConstant.getIsActiveLabel(getIsActive());
	}
}
