package com.syrinex.framework.domain;

import com.syrinex.framework.search.SearchCondition;

/**
 * Search Condition for the values of one lookup type.
 */
public class LookupCondition extends SearchCondition {
	private static final long serialVersionUID = 8107882325339702044L;

	private String type;
	private String label;
	private String isActive;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getLabelLikeField() {
		return "label";
	}
}
