/*
 * Struts form for BaseQueryReportAction that holds the report name list, the selected report's
 * parameters, and its columns and result rows once the query has run.
 */
package com.syrinex.framework.qms.struts;

import com.syrinex.framework.struts.BaseForm;
import com.syrinex.framework.struts.FormValue;

import java.util.List;

public class QueryReportForm extends BaseForm {

	private static final long serialVersionUID = -4338310104049651120L;
	
	/**
	 * Copied from QueryReportResult.processed. The result lists are filled only when it is true.
	 */
	private boolean processed;
	private String reportName;
	private List reportList;
	/**
	 * Starts with ten empty FormValue entries, so indexed parameter values sent back have entries
	 * to land in. form() clears the list and rebuilds it from the report's parameter names.
	 */
	private List reportParameterList = FormValue.toFormValueList(new String[10]);
	private List reportColumnList;
	private List reportResultList;
	
	
	public boolean isProcessed() {
		return processed;
	}
	public void setProcessed(boolean processed) {
		this.processed = processed;
	}
	
	public String getReportName() {
		return reportName;
	}
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}
	public List getReportList() {
		return reportList;
	}
	public void setReportList(List reportList) {
		this.reportList = reportList;
	}
	public List getReportParameterList() {
		return reportParameterList;
	}
	public void setReportParameterList(List reportParameterList) {
		this.reportParameterList = reportParameterList;
	}
	public List getReportColumnList() {
		return reportColumnList;
	}
	public void setReportColumnList(List reportColumnList) {
		this.reportColumnList = reportColumnList;
	}
	public List getReportResultList() {
		return reportResultList;
	}
	public void setReportResultList(List reportResultList) {
		this.reportResultList = reportResultList;
	}

}
