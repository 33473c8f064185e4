/*
 * Action for the usage log page. After the base setup, its init fills the form's module and page
 * type lists, both sorted by their order field.
 */
package com.syrinex.framework.ums.struts;

import com.syrinex.framework.struts.BaseDomainAction;
import com.syrinex.framework.ums.domain.UmsModule;
import com.syrinex.framework.ums.domain.UmsPageType;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Details of the class <code>UserUsageLogAction</code>.
 */
public class UserUsageLogAction extends BaseDomainAction
{
	public void init(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response)
	{
		super.init(actionMapping, actionForm, request, response);
		
		try
		{
			UserUsageLogForm form = (UserUsageLogForm)actionForm;
			
			// A load failure goes to processException, and any list not yet set stays as it was.
			form.setModuleList(getService(actionMapping).listBaseDomain(UmsModule.class, "o.order"));
			form.setPageTypeList(getService(actionMapping).listBaseDomain(UmsPageType.class, "o.order"));
		}
		catch (Exception ex)
		{
			processException(actionMapping, actionForm, request, response, ex);
		}
	}
}
