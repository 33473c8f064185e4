package com.syrinex.framework.qms.dao;

import java.io.Serializable;
import java.util.List;

/**
 * State of a query DAO for the configuration screen: its settings as LabelValueBeans, the last
 * status and the last error.
 */
public class QueryDaoInfo implements Serializable {
	private static final long serialVersionUID = -3060873528337367262L;

	private List infoList;
	private String lastStatus;
	private String lastError;

	public List getInfoList() {
		return infoList;
	}

	public void setInfoList(List infoList) {
		this.infoList = infoList;
	}

	public String getLastStatus() {
		return lastStatus;
	}

	public void setLastStatus(String lastStatus) {
		this.lastStatus = lastStatus;
	}

	public String getLastError() {
		return lastError;
	}

	public void setLastError(String lastError) {
		this.lastError = lastError;
	}
}
