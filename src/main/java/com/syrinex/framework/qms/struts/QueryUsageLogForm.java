/*
 * Struts form for the usage log search that holds the process choices and the fixed result status
 * options.
 */
package com.syrinex.framework.qms.struts;

import com.syrinex.framework.qms.bean.QueryResult;
import com.syrinex.framework.struts.BaseForm;

import java.util.List;

import org.apache.struts.util.LabelValueBean;

public class QueryUsageLogForm extends BaseForm {
	
	private static final long serialVersionUID = 8099006701023865407L;
	
	private List processList;

	public List getProcessList() {
		return processList;
	}

	public void setProcessList(List processList) {
		this.processList = processList;
	}
	
	
	public LabelValueBean[] getResultStatusList(){
		return QueryResult.STATUS_LABEL_VALUE_BEANS;
	}
	/**
	 * The user filter can be changed only by users who can approve, the same rule
	 * QueryUsageLogAction uses when it fixes the login.
	 */
	public Boolean getCanChangeUser(){
		return this.isCanApprove();
	}

}
