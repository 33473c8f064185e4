package com.syrinex.framework.struts;

import org.apache.struts.util.LabelValueBean;

/**
 * A LabelValueBean with the "Y"/"N" active flag of its row.
 */
public class ActiveLabelValueBean extends LabelValueBean {
	private static final long serialVersionUID = 1796543872609120387L;

	private String isActive;

	public ActiveLabelValueBean(String label, String value, String isActive) {
		super(label, value);
		this.isActive = isActive;
	}

	public String getIsActive() {
		return isActive;
	}
}
