package com.syrinex.framework.domain;

import com.syrinex.framework.search.SearchCondition;

/**
 * Search Condition for the values of one lookup type.
 */
public class LookupCondition extends SearchCondition {
	private static final long serialVersionUID = 8107882325339702044L;

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
