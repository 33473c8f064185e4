/*
 * Struts action for the query usage log. init loads every QueryProcess so the log can be filtered
 * by process. getNewSearchCondition limits the search to the current user's own login unless the
 * form says that user can approve.
 */
package com.syrinex.framework.qms.struts;

import com.syrinex.framework.qms.domain.QueryProcess;
import com.syrinex.framework.qms.domain.QueryUsageLogCondition;
import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.ums.web.UserSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class QueryUsageLogAction extends BaseQueryDomainAction {
	 
	
	public void init(ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response){
		
		super.init(actionMapping,actionForm,request,response);
		
		QueryUsageLogForm form = (QueryUsageLogForm)actionForm;
		
		try{
			form.setProcessList(getQueryManagementService().listBaseDomain(QueryProcess.class));
		}
		catch(Exception e){
			
			processException(actionMapping, actionForm, request, response, e);
			
		}
		
		
	}
	
	
	protected SearchCondition getNewSearchCondition(ActionMapping actionMapping,ActionForm actionForm){

		// The cast holds only if the inherited search condition for this mapping is a
		// QueryUsageLogCondition.
		QueryUsageLogCondition condition = (QueryUsageLogCondition)super.getNewSearchCondition(actionMapping, actionForm);
		
		QueryUsageLogForm form = (QueryUsageLogForm)actionForm;

		UserSession userSession = UserSession.currentUserSession();
		
		// With no user session, no login filter is added. A user who can approve keeps whatever
		// login the condition already has, so they can search other users' entries.
		if(userSession != null && !form.isCanApprove()){
		
			condition.setLogin(userSession.getLogin());
		}
	
		return condition;
	}
}
