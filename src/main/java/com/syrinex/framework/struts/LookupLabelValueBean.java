/*
 * Wraps one Lookup row as a label/value pair with its active flag and five notes, copied once in
 * the constructor.
 */
package com.syrinex.framework.struts;

import com.syrinex.framework.domain.Lookup;

/**
 * The cached form of one Lookup row: label, value, active flag and notes.
 */
public class LookupLabelValueBean extends ActiveLabelValueBean {
	private static final long serialVersionUID = -8312077465937440526L;

	private String note1;
	private String note2;
	private String note3;
	private String note4;
	private String note5;

	/**
	 * Copies values at construction, so later changes to the Lookup do not show here. The lookup
	 * must not be null, or the first getter call throws.
	 */
	public LookupLabelValueBean(Lookup lookup) {
		super(lookup.getLabel(), lookup.getValue(), lookup.getIsActive());
		this.note1 = lookup.getNote1();
		this.note2 = lookup.getNote2();
		this.note3 = lookup.getNote3();
		this.note4 = lookup.getNote4();
		this.note5 = lookup.getNote5();
	}

	public String getNote1() {
		return note1;
	}

	public String getNote2() {
		return note2;
	}

	public String getNote3() {
		return note3;
	}

	public String getNote4() {
		return note4;
	}

	public String getNote5() {
		return note5;
	}
}
