/*
 * Narrows a search of the query service usage log by login and by process code; both are plain
 * strings.
 */
package com.syrinex.framework.qms.domain;

import com.syrinex.framework.search.SearchCondition;

/**
 * Search Condition for the query service usage log.
 */
public class QueryUsageLogCondition extends SearchCondition {
	private static final long serialVersionUID = -7678119074524133920L;

	private String login;
	private String processCode;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getProcessCode() {
		return processCode;
	}

	public void setProcessCode(String processCode) {
		this.processCode = processCode;
	}
}
