/*
 * Struts form for QueryConfigAction that holds the selected template, the template choices, the
 * editable config values and DAO information for view mode.
 */
package com.syrinex.framework.qms.struts;

import com.syrinex.framework.qms.dao.QueryDaoInfo;
import com.syrinex.framework.struts.BaseForm;

import java.util.List;

public class QueryConfigForm extends BaseForm {

	private static final long serialVersionUID = 616768209583697103L;

	/**
	 * Name of a QueryConfigTemplate bean, used by doSetTemplate to look up the bean.
	 */
	private String queryConfigTemplate;
	private List queryConfigTemplateList;
	/**
	 * LabelValueBean pairs of DAO config name and value, converted back to a map on save.
	 */
	private List configValueList;
	/**
	 * Filled only when the form is shown in view mode.
	 */
	private QueryDaoInfo queryDaoInfo;
	
	public String getQueryConfigTemplate() {
		return queryConfigTemplate;
	}
	public void setQueryConfigTemplate(String queryConfigTemplate) {
		this.queryConfigTemplate = queryConfigTemplate;
	}
	public List getQueryConfigTemplateList() {
		return queryConfigTemplateList;
	}
	public void setQueryConfigTemplateList(List queryConfigTemplateList) {
		this.queryConfigTemplateList = queryConfigTemplateList;
	}
	
	public List getConfigValueList() {
		return configValueList;
	}
	public void setConfigValueList(List configValueList) {
		this.configValueList = configValueList;
	}
	public QueryDaoInfo getQueryDaoInfo() {
		return queryDaoInfo;
	}
	public void setQueryDaoInfo(QueryDaoInfo queryDaoInfo) {
		this.queryDaoInfo = queryDaoInfo;
	}
	
	
}
