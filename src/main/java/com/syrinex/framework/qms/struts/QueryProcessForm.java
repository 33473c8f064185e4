/*
 * Struts form for QueryProcessAction that holds the QueryConfig choices and the state of the test
 * page: parameter inputs, result columns, result rows and the raw QueryResult.
 */
package com.syrinex.framework.qms.struts;

import com.syrinex.framework.qms.bean.QueryResult;
import com.syrinex.framework.struts.BaseForm;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class QueryProcessForm extends BaseForm {


	private static final long serialVersionUID = 7176858404164486798L;

	
	private List configList;    
    private List testParamList;
    private List testColumnList;
    private List testResultList;
    private QueryResult testResult;
    
	public List getConfigList() {
		return configList;
	}
	public void setConfigList(List configList) {
		this.configList = configList;
	}
	public List getTestParamList() {
		return testParamList;
	}
	public void setTestParamList(List testParamList) {
		this.testParamList = testParamList;
	}
	public List getTestColumnList() {
		return testColumnList;
	}
	public void setTestColumnList(List testColumnList) {
		this.testColumnList = testColumnList;
	}
	public List getTestResultList() {
		return testResultList;
	}
	public void setTestResultList(List testResultList) {
		this.testResultList = testResultList;
	}
	public QueryResult getTestResult() {
		return testResult;
	}
	public void setTestResult(QueryResult testResult) {
		this.testResult = testResult;
	}
	
	/**
	 * Testing is offered only for a saved record shown read-only, not for a new record or one in
	 * edit mode.
	 */
	public Boolean getTestable(){
		
		if(getFormData() != null && !getFormData().isNew() && !this.getEditable()){
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Test results are cleared on each request so an old result is not shown. testParamList and
	 * configList are kept, so the parameter values sent back can be written into the existing
	 * beans.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request){
		super.reset(mapping, request);
        setTestColumnList(null);
        setTestResult(null);
        setTestResultList(null);
	}
	
	
}
