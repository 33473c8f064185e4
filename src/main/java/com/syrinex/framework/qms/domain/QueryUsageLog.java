/*
 * Records one call of the query service: caller address, login, the parameters as text, the
 * process code, the result status and the size of the result. It is a plain holder with no logic.
 */
package com.syrinex.framework.qms.domain;

import com.syrinex.framework.domain.BaseDomain;

/**
 * One call of the query service and its result.
 */
public class QueryUsageLog extends BaseDomain {
	private static final long serialVersionUID = 1447646881557906525L;

	private String ipAddress;
	private String login;
	/**
	 * The call's parameters flattened into one string.
	 */
	private String paramStr;
	private String processCode;
	/**
	 * An int, so a new entry starts at 0.
	 */
	private int resultStatus;
	/**
	 * Columns and rows in the returned result; both start at 0.
	 */
	private int columnCount;
	private int rowCount;

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getParamStr() {
		return paramStr;
	}

	public void setParamStr(String paramStr) {
		this.paramStr = paramStr;
	}

	public String getProcessCode() {
		return processCode;
	}

	public void setProcessCode(String processCode) {
		this.processCode = processCode;
	}

	public int getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(int resultStatus) {
		this.resultStatus = resultStatus;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
}
