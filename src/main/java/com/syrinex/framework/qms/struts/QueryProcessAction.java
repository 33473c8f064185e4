/*
 * Struts action for query processes. Besides the inherited editing, it has a test flow. goTest
 * builds an empty parameter list from the process's query parameters and opens the "test" page.
 * doTest runs the process with the values entered and stores its result, columns and rows on the
 * form. goBackFromTest returns to the normal form. init loads every QueryConfig so a process can
 * be linked to one.
 */
package com.syrinex.framework.qms.struts;

import com.syrinex.framework.qms.bean.QueryResult;
import com.syrinex.framework.qms.domain.QueryConfig;
import com.syrinex.framework.qms.domain.QueryProcess;
import com.syrinex.framework.struts.FormValue;
import com.syrinex.framework.util.LabelValueBeanUtil;

import java.util.ArrayList;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.LabelValueBean;

public class QueryProcessAction extends BaseQueryDomainAction {

	 
	public void init(ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response){
		
		super.init(actionMapping,actionForm,request,response);
		
		QueryProcessForm form = (QueryProcessForm)actionForm;

		try{
			form.setConfigList(getQueryManagementService().listBaseDomain(QueryConfig.class));
		}
		catch(Exception e){
			
			processException(actionMapping, actionForm, request, response, e);
			
		}
		
		
	}
	
	
// ################################################## TEST #######################
	public ActionForward testPage(ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response){
		
		return actionMapping.findForward("test");
	}
	
	public ActionForward goBackFromTest(ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response){
		
		return form(actionMapping, actionForm, request, response);
	}
	
	public ActionForward goTest(ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response){
		
		QueryProcessForm form = (QueryProcessForm)actionForm;
		
		QueryProcess domain = (QueryProcess)form.getFormData();
		
		// A fresh list with one empty value per declared parameter replaces any earlier entries.
		form.setTestParamList(new ArrayList());

		String[] pnames = domain.getQueryParams();
		for(int p = 0; p < pnames.length; p ++){
			
			form.getTestParamList().add(new LabelValueBean(pnames[p],""));
		}
		
		return this.testPage(actionMapping, actionForm, request, response);
	}
	public ActionForward doTest(ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response){
		
		QueryProcessForm form = (QueryProcessForm)actionForm;
		try{

			QueryProcess domain = (QueryProcess)form.getFormData();
			
			
			// The parameter names and the values the user typed become the query's parameter map.
			Map paramMap = LabelValueBeanUtil.toMap(form.getTestParamList());
			
			
			QueryResult result = getQueryManagementService().testQueryProcess(domain,paramMap);
			
			// A null result, or null columns or values, leaves the matching form fields unchanged.
			// The form's reset clears them on each request.
			if(result != null){
				
				form.setTestResult(result);
				
				if(result.getColumns() != null){
					
					form.setTestColumnList(FormValue.toFormValueList(result.getColumns()));
				}
				
				if(result.getValues() != null){
					
					form.setTestResultList(FormValue.toFormValueList(result.getValues()));
				}
			}
		
		}
		catch(Exception e){
			
			processException(actionMapping, actionForm, request, response, e);
		}
		
		return this.testPage(actionMapping, actionForm, request, response);
	}	
}
