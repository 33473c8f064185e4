/*
 * Struts action for editing query configurations, each of which names a DAO class and holds a map
 * of config values. Each DAO class is created by reflection through its no-argument constructor,
 * and its getConfigNames() decides which config value fields the form shows. A template bean from
 * the application context can preset both the class name and default values. doSave copies the
 * edited name/value list back into the domain map before saving. Both do-handlers end in form(),
 * which loads DAO information in view mode.
 */
package com.syrinex.framework.qms.struts;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.qms.dao.BaseQueryDAO;
import com.syrinex.framework.qms.domain.QueryConfig;
import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.struts.BaseForm;
import com.syrinex.framework.util.LabelValueBeanUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.LabelValueBean;

public class QueryConfigAction extends BaseQueryDomainAction {

	
	public void init(ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response){
		super.init(actionMapping, actionForm, request, response);
		
		QueryConfigForm form = (QueryConfigForm)actionForm;
		// The template choices are the names of every bean of type QueryConfigTemplate in the
		// application context.
		form.setQueryConfigTemplateList(LabelValueBeanUtil.toLabelValueBeanList(Arrays.asList(this.getApplicationContext().getBeanNamesForType(QueryConfigTemplate.class))));
	
	}

	protected void setFormData(ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response, BaseDomain baseDomain){
		
		super.setFormData(actionMapping, actionForm, request, response, baseDomain);
		QueryConfigForm form = (QueryConfigForm)actionForm;
		try{
			// The template choice and DAO information are cleared, so they do not carry over from
			// a record that was shown earlier.
			form.setQueryConfigTemplate(null);
			form.setQueryDaoInfo(null);
	
			QueryConfig domain = (QueryConfig)baseDomain;
			if(SearchCondition.hasValue(domain.getDaoClassName())){
				
				// A blank DAO class name leaves the config value list as it was. An unknown class,
				// or one that is not a BaseQueryDAO, goes to processException.
				BaseQueryDAO dao = (BaseQueryDAO)Class.forName(domain.getDaoClassName()).newInstance();
				form.setConfigValueList(toConfigValueList(dao, domain.getConfigMap()));
			}
		}
		catch(Exception e){
			processException(actionMapping, actionForm, request, response, e);
		}
	}
	
	public ActionForward doSave(ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response){
		
		QueryConfigForm form = (QueryConfigForm)actionForm;
		QueryConfig domain = (QueryConfig)form.getFormData();
		
		
		// The edited label/value pairs must be written into the domain before super.doSave, or the
		// saved map would not hold the user's changes.
		domain.setConfigMapValue(LabelValueBeanUtil.toMap(form.getConfigValueList()));
		
		return super.doSave(actionMapping, actionForm, request, response);
		
	}
	public ActionForward form(ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response){
		QueryConfigForm form = (QueryConfigForm)actionForm;
	
		try{
			// DAO information is loaded only in view mode.
			if(BaseForm.FORM_VIEW.equals(form.getFormMode())){
				
				QueryConfig domain = (QueryConfig)form.getFormData();
				form.setQueryDaoInfo(getQueryManagementService().getQueryDAOInfo(domain));
			}
		}
		catch(Exception e){
			processException(actionMapping, actionForm, request, response, e);
		}
		
		return super.form(actionMapping, actionForm, request, response);
	}
	
	/**
	 * Builds one LabelValueBean per config name the DAO declares, taking its value from the map,
	 * or null when the map has no entry. For example, names [url, user] with map {url=x, extra=y}
	 * give (url,x) and (user,null), and "extra" is dropped. A null map is treated as empty.
	 */
	protected List toConfigValueList(BaseQueryDAO dao, Map valueMap)throws Exception{

		List lst = new ArrayList();
		
		if(valueMap == null){
			
			valueMap = new HashMap();
		}
		String[] cnames = dao.getConfigNames();
		for(int c = 0; c < cnames.length; c ++){
			
			lst.add(new LabelValueBean(cnames[c], (String)valueMap.get(cnames[c])));
		}
		
		return lst;
	}
	
	public ActionForward doSetDaoClassName(ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response){
		
		try{
			QueryConfigForm form = (QueryConfigForm)actionForm;
		
			QueryConfig domain = (QueryConfig)form.getFormData();
			BaseQueryDAO dao = (BaseQueryDAO)Class.forName(domain.getDaoClassName()).newInstance();
		
			// Changing the DAO class starts with empty values for each of its config names.
			form.setConfigValueList(toConfigValueList(dao,null));
		
		}
		catch(Exception e){
			
			processException(actionMapping, actionForm, request, response, e);
		}
		
		return form(actionMapping, actionForm, request, response);
	}
	
	public ActionForward doSetTemplate(ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response){
		
		QueryConfigForm form = (QueryConfigForm)actionForm;
		
		try{
			// The class name and the config map are reset before the template's class name and
			// defaults are applied. A bean name that is not a QueryConfigTemplate fails the cast
			// and goes to processException.
			QueryConfigTemplate template = (QueryConfigTemplate)this.getApplicationContext().getBean(form.getQueryConfigTemplate());
			
			QueryConfig domain = (QueryConfig)form.getFormData();
			domain.setDaoClassName(null);
			domain.getConfigMap().clear();
			
			if(template != null){
				domain.setDaoClassName(template.getDaoClassName());
				BaseQueryDAO dao = (BaseQueryDAO)Class.forName(domain.getDaoClassName()).newInstance();
				form.setConfigValueList(toConfigValueList(dao, template.getDefaultConfigMap()));
				
			}
			
		}
		catch(Exception e){
			
			processException(actionMapping, actionForm, request, response, e);
		}
	
		return form(actionMapping, actionForm, request, response);
	}
}
