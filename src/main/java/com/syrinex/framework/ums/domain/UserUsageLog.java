/*
 * Holds one record of a page use as plain text fields, each with a getter and setter. Nothing is
 * checked or filled in here, so whoever builds a record decides which fields may stay null.
 */
package com.syrinex.framework.ums.domain;

import com.syrinex.framework.domain.BaseDomain;

/**
 * One use of a page: who, from where, the page, the command and the key of the data.
 */
public class UserUsageLog extends BaseDomain {
	private static final long serialVersionUID = 7841869139141842851L;

	private String login;
	private String superLogin;
	private String ipAddress;
	private String pageCode;
	private String cmd;
	/**
	 * The data key is kept as a String, so a numeric key has to be turned to text before setKey.
	 */
	private String key;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getSuperLogin() {
		return superLogin;
	}

	public void setSuperLogin(String superLogin) {
		this.superLogin = superLogin;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getPageCode() {
		return pageCode;
	}

	public void setPageCode(String pageCode) {
		this.pageCode = pageCode;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
