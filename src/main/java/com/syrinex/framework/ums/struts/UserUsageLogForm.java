/*
 * Form for the usage log page that adds only the module and page type lists, which
 * UserUsageLogAction.init fills.
 */
package com.syrinex.framework.ums.struts;

import com.syrinex.framework.struts.BaseForm;

import java.util.List;

/**
 * Details of the class <code>UserUsageLogForm</code>.
 */
public class UserUsageLogForm extends BaseForm
{
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 5006743192884758827L;
	
	private List moduleList;
	private List pageTypeList;
	
	public UserUsageLogForm()
	{
	}

	public List getModuleList()
	{
		return moduleList;
	}

	public void setModuleList(List moduleList)
	{
		this.moduleList = moduleList;
	}

	public List getPageTypeList()
	{
		return pageTypeList;
	}

	public void setPageTypeList(List pageTypeList)
	{
		this.pageTypeList = pageTypeList;
	}
}
