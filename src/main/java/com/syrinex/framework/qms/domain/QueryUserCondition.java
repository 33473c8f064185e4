/*
 * Search criteria for query users: login, real name, active and logging flags, and a process code.
 * getRealNameLikeField returns the fixed field name "realName". getProcessCodeHql returns a fixed
 * HQL fragment that tests a bound value against the user's process code set.
 */
package com.syrinex.framework.qms.domain;

import com.syrinex.framework.search.SearchCondition;

public class QueryUserCondition extends SearchCondition {
	private static final long serialVersionUID = 6557621643298009982L;

	private String login;
	private String realName;
	private String isActive;
	private String processCode;
	private String isLog;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getProcessCode() {
		return processCode;
	}

	public void setProcessCode(String processCode) {
		this.processCode = processCode;
	}

	public String getIsLog() {
		return isLog;
	}

	public void setIsLog(String isLog) {
		this.isLog = isLog;
	}

	public String getRealNameLikeField() {
		return "realName";
	}

	/**
	 * The single ? placeholder takes the process code, so the fragment matches users whose
	 * processCodeSet contains that code.
	 */
	public String getProcessCodeHql() {
		return "? in elements(o.processCodeSet)";
	}
}
