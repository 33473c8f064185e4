/*
 * Generic Struts action that lists, creates, updates, views, deletes and exports to Excel one
 * domain type, configured by the BaseDomainActionMapping of the request. The mapping supplies the
 * service bean name, the domain class name, an optional search-condition class, default ordering
 * and an optional exporter class. List operations run the form's SearchCondition through the
 * service and store the result on the BaseForm after transformSearchResult. Detail operations take
 * a row from that stored result by the data_index request parameter, reload it by id, put it in
 * the form and set a form mode. Save and delete call processCommit on success and processRollback
 * on failure. Subclasses change behaviour by overriding the protected hooks such as
 * transformSearchResult, setFormData and getSearchDomainClass.
 */
package com.syrinex.framework.struts;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.report.table.DataCell;
import com.syrinex.framework.report.table.DataRow;
import com.syrinex.framework.report.table.DataTable;
import com.syrinex.framework.report.table.ExcelTableReport;
import com.syrinex.framework.search.BaseDomainSearchResultExporter;
import com.syrinex.framework.search.ListJspSearchResultExporter;
import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.search.SearchResult;
import com.syrinex.framework.search.SearchResultExporterModel;
import com.syrinex.framework.search.TempSearchCondition;
import com.syrinex.framework.service.IBaseDomainService;
import com.syrinex.framework.ums.web.PageInfo;
import com.syrinex.framework.util.DirectCmdUtil;
import com.syrinex.framework.util.FormatUtil;
import com.syrinex.framework.util.TempFileOutputStream;

import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class BaseDomainAction extends BaseUserAction {
	// excel report constant
	public static final int MAX_EXCEL_ROWS=10000;
	/**
	 * Get domain service from struts configuration
	 * 
	 * @param actionMapping
	 * @return
	 */
	protected IBaseDomainService getService(ActionMapping actionMapping) {
		// The cast is unconditional, so any mapping that reaches a method needing the service must
		// be a BaseDomainActionMapping. The service is looked up by this name as a bean in the
		// application context.
		String serviceName=((BaseDomainActionMapping)actionMapping).getServiceName();
		return (IBaseDomainService) getApplicationContext().getBean(serviceName);
	}

	/**
	 * Get domain class from struts mapping
	 * 
	 * @param actionMapping
	 * @return
	 * @throws Exception
	 */
	protected Class getBaseDomainClass(ActionMapping actionMapping) throws Exception {
		// The class is loaded by name on each call. A missing or misspelt class name throws
		// ClassNotFoundException to the caller, and the public actions pass that to
		// processException.
		return Class.forName(((BaseDomainActionMapping)actionMapping).getBaseDomainClassName());
	}
	
	/**
	 * get domain calss for search
	 * 
	 * @param actionMapping
	 * @param actionForm
	 * @return
	 * @throws Exception
	 */
	protected Class getSearchDomainClass(ActionMapping actionMapping, ActionForm actionForm) throws Exception {
		// By default this is the mapping's domain class. Override it to search over a different
		// class than the one that is loaded, created and deleted.
		return getBaseDomainClass(actionMapping);
	}

	/**
	 * Create new search condition for display list
	 * 
	 * @param actionMapping
	 * @param actionForm
	 * @return
	 */
	protected SearchCondition getNewSearchCondition(ActionMapping actionMapping, ActionForm actionForm) {
		SearchCondition ret = new SearchCondition();
		// Integer.MAX_VALUE is set only on this plain SearchCondition. If the mapping names a
		// custom class below, the new instance replaces it and keeps its own page size.
		ret.setPageSize(Integer.MAX_VALUE);
		if (actionMapping instanceof BaseDomainActionMapping) {
			BaseDomainActionMapping bdamap;
			try {
				bdamap = (BaseDomainActionMapping) actionMapping;
				if (SearchCondition.hasValue(bdamap.getSearchConditionClassName())) {
					Class scCls = Class.forName(bdamap.getSearchConditionClassName());
					ret = (SearchCondition) scCls.newInstance();
				}
				if (SearchCondition.hasValue(bdamap.getDefaultOrderBy())) {
					ret.setOrderBy(bdamap.getDefaultOrderBy());
				}
				if (SearchCondition.hasValue(bdamap.getDefaultOrderDesc())) {
					ret.setOrderDesc(bdamap.getDefaultOrderDesc());
				}
			} catch (Exception e) {
				// Any failure here, such as an unknown class, no public no-argument constructor or
				// a class that is not a SearchCondition, is only logged. The condition built so
				// far is still returned, so a bad setting falls back to a default condition and
				// the page does not fail.
				logger.error("getNewSearchCondition["+actionMapping+"]", e);
			}
		}
		return ret;
	}
	/**
	 * Override this method to change result.
	 * 
	 * @param actionMapping
	 * @param actionForm
	 * @param request
	 * @param response
	 * @param searchResult
	 * @return searchResult object
	 */
	protected SearchResult transformSearchResult(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response, SearchResult searchResult){
		return searchResult;
	}
	/**
	 * Reset search condition
	 * 
	 * @param actionMapping
	 * @param actionForm
	 * @param request
	 * @param response
	 * @return
	 */
	public ActionForward resetSearch(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
		// Replaces both the condition and the stored result, then goes to the parent list without
		// running a search. The page therefore shows an empty result until the user searches.
		try {
			BaseForm form = (BaseForm) actionForm;
			form.setSearchCondition(getNewSearchCondition(actionMapping, actionForm));
			form.setSearchResult(new SearchResult());
		} catch (Exception e) {
			processException(actionMapping, actionForm, request, response, e);
		}
		return super.list(actionMapping, actionForm, request, response);
	}
	
	/**
	 * Search all records
	 * 
	 * @param actionMapping
	 * @param actionForm
	 * @param request
	 * @param response
	 * @return
	 */
	public ActionForward listAll(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
		try {
			BaseForm form = (BaseForm) actionForm;
			form.setSearchCondition(getNewSearchCondition(actionMapping, actionForm));
		} catch (Exception e) {
			processException(actionMapping, actionForm, request, response, e);
		}
		// Unlike resetSearch, this calls this class's list, so the fresh condition is run against
		// the service at once.
		return list(actionMapping, actionForm, request, response);
	}
	
	public ActionForward list(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
		try {
			BaseForm form = (BaseForm) actionForm;
			// Searches with the condition the form already holds, so filters and paging from
			// earlier requests carry over. The result passes through transformSearchResult before
			// it is stored.
			SearchResult sr = getService(actionMapping).searchBaseDomain(form.getSearchCondition(), getSearchDomainClass(actionMapping, actionForm));
			form.setSearchResult(transformSearchResult(actionMapping, actionForm, request, response, sr));
		} catch (Exception e) {
			processException(actionMapping, actionForm, request, response, e);
		}
		return super.list(actionMapping, actionForm, request, response);
	}
	
	/**
	 * set domain object to form.
	 * 
	 * @param actionMapping
	 * @param actionForm
	 * @param request
	 * @param response
	 * @param baseDomain
	 */
	protected void setFormData(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response, BaseDomain baseDomain) {
		BaseForm form = (BaseForm) actionForm;
		form.setFormData(baseDomain);
	}
	
	/**
	 * reload form data back from db.
	 * 
	 * @param actionMapping
	 * @param actionForm
	 * @param request
	 * @param response
	 */
	protected void reloadFormData(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
		BaseForm form = (BaseForm) actionForm;
		try {
			// Needs formData to be set already, because its id selects the record to reload.
			BaseDomain baseDomain = getService(actionMapping).loadBaseDomain(Long.valueOf(form.getFormData().getId()), getBaseDomainClass(actionMapping));
			setFormData(actionMapping, actionForm, request, response, baseDomain);
		} catch (Exception e) {
			processException(actionMapping, actionForm, request, response, e);
		}
	}
	
	/**
	 * Prepare form for creating new record.
	 * 
	 * @param actionMapping
	 * @param actionForm
	 * @param request
	 * @param response
	 * @return
	 */
	public ActionForward goCreate(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
		try {
			BaseForm form = (BaseForm) actionForm;
			// A user without create permission goes to the login forward and not to the form.
			if (!form.isCanCreate()) {
				return actionMapping.findForward("login");
			}
			// The domain class needs a public no-argument constructor. The new instance gives the
			// form empty fields.
			BaseDomain baseDomain = (BaseDomain) getBaseDomainClass(actionMapping).newInstance();
			setFormData(actionMapping, actionForm, request, response, baseDomain);
			form.setFormMode(BaseForm.FORM_CREATE);
		} catch (Exception e) {
			processException(actionMapping, actionForm, request, response, e);
		}
		return form(actionMapping, actionForm, request, response);
	}

	/**
	 * Prepare form for updating record.
	 * 
	 * @param actionMapping
	 * @param actionForm
	 * @param request
	 * @param response
	 * @return
	 */
	public ActionForward goUpdate(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
		try {
			BaseForm form = (BaseForm) actionForm;
			if (!form.isCanUpdate()) {
				return actionMapping.findForward("login");
			}
			// With data_index, the row comes from the search result stored in the form and is
			// reloaded from the service. For example, data_index=2 reloads the third listed row.
			// Without it, the object already in the form is shown again.
			if (SearchCondition.hasValue(request.getParameter("data_index"))) {
				int ind = Integer.parseInt(request.getParameter("data_index"));
				BaseDomain baseDomain = getService(actionMapping).loadBaseDomain(Long.valueOf(form.getSearchResult().getData()[ind].getId()), getBaseDomainClass(actionMapping));
				setFormData(actionMapping, actionForm, request, response, baseDomain);
			}else if(form.getFormData()!=null){
				setFormData(actionMapping, actionForm, request, response, form.getFormData());
			}
			form.setFormMode(BaseForm.FORM_UPDATE);
		} catch (Exception e) {
			processException(actionMapping, actionForm, request, response, e);
		}
		return form(actionMapping, actionForm, request, response);
	}
	
	/**
	 * Prepare form for viewing record.
	 * 
	 * @param actionMapping
	 * @param actionForm
	 * @param request
	 * @param response
	 * @return
	 */
	public ActionForward goView(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
		try {
			BaseForm form = (BaseForm) actionForm;
			// Unlike goUpdate, data_index is required here. A missing or non-numeric value makes
			// parseInt throw, and processException handles it before the form is returned.
			int ind = Integer.parseInt(request.getParameter("data_index"));
			BaseDomain baseDomain = getService(actionMapping).loadBaseDomain(Long.valueOf(form.getSearchResult().getData()[ind].getId()), getBaseDomainClass(actionMapping));
			setFormData(actionMapping, actionForm, request, response, baseDomain);
			form.setFormMode(BaseForm.FORM_VIEW);
			// A view is logged with no key string, while doDelete logs the key of the deleted
			// record.
			this.saveUsageLog(actionMapping, actionForm, request, response, null);
		} catch (Exception e) {
			processException(actionMapping, actionForm, request, response, e);
		}
		return form(actionMapping, actionForm, request, response);
	}	
	
	/**
	 * Save record. 
	 * 
	 * @param actionMapping
	 * @param actionForm
	 * @param request
	 * @param response
	 * @return
	 */
	public ActionForward doSave(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
		BaseForm form = (BaseForm) actionForm;
		try {
			// Save is refused only when the user has neither create nor update permission.
			if (!form.isCanCreate() && !form.isCanUpdate()) {
				return actionMapping.findForward("login");
			}
			// The object returned by the service replaces the form data, so the next page shows
			// the values as saved.
			BaseDomain baseDomain = getService(actionMapping).saveBaseDomain(form.getFormData());
			setFormData(actionMapping, actionForm, request, response, baseDomain);
			this.setMessage(actionMapping, actionForm, request, response, getResponseMessageManager().getMessage("00001"));
			processCommit();
			this.saveUsageLog(actionMapping, actionForm, request, response, null);
		} catch (Exception e) {
			processException(actionMapping, actionForm, request, response, e);
			processRollback();
			// On failure the form is shown again with the data the user entered, instead of the
			// list.
			return form(actionMapping, actionForm, request, response);
		}
		return goAfterSave(actionMapping, actionForm, request, response);
	}

	/**
	 * Hook that picks where to go after a successful save. By default it runs the search again and
	 * shows the list.
	 */
	public ActionForward goAfterSave(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
		return list(actionMapping, actionForm, request, response);
	}

	/**
	 * Delete record
	 * 
	 * @param actionMapping
	 * @param actionForm
	 * @param request
	 * @param response
	 * @return
	 */
	public ActionForward doDelete(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
		try {
			BaseForm form = (BaseForm) actionForm;
			if (!form.isCanDelete()) {
				return actionMapping.findForward("login");
			}
			// The index refers to the search result stored in the form, which is the list the user
			// last saw. An out-of-range index throws, and the catch rolls back.
			int ind = Integer.parseInt(request.getParameter("data_index"));
			BaseDomain baseDomain = form.getSearchResult().getData()[ind];
			getService(actionMapping).deleteBaseDomain(Long.valueOf(baseDomain.getId()), getBaseDomainClass(actionMapping));
			this.setMessage(actionMapping, actionForm, request, response, getResponseMessageManager().getMessage("00002"));
			processCommit();
			this.saveUsageLog(actionMapping, actionForm, request, response, baseDomain.getKeyStr());
		} catch (Exception e) {
			processException(actionMapping, actionForm, request, response, e);
			processRollback();
		}
		// The list is searched again whether the delete worked or failed, so the result matches
		// the current data.
		return list(actionMapping, actionForm, request, response);
	}
	/**
	 * Init page
	 */
	public void init(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
		// The parent init runs first, then the search condition is replaced by a fresh one built
		// from the mapping.
		super.init(actionMapping, actionForm, request, response);
		try {
			BaseForm form = (BaseForm) actionForm;
			form.setSearchCondition(getNewSearchCondition(actionMapping, actionForm));
			this.saveUsageLog(actionMapping, actionForm, request, response, null);
		} catch (Exception e) {
			processException(actionMapping, actionForm, request, response, e);
		}
		
	}
	/**
	 * InitPage and rebind
	 */
	public ActionForward initPage(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
		// A directCmd request parameter can open a record straight in view or edit mode. The usual
		// list follows only when this returns null.
		ActionForward ret = doDirectCmd(actionMapping, actionForm, request, response);
		if(ret!=null){
			return ret;
		}
		BaseDomainActionMapping mapping = (BaseDomainActionMapping) actionMapping;
		// initSearch is true unless configured otherwise. It decides whether the first page runs a
		// search or goes to the parent list without one.
		if(!mapping.isInitSearch()){
			return super.list(actionMapping, actionForm, request, response);
		}else{
			return this.list(actionMapping, actionForm, request, response);
		}
	}
	
	/**
	 * Cache of exporters built from list JSP paths, static and so shared by every instance of this
	 * class and its subclasses. Once a path is cached it is never rebuilt, even when that exporter
	 * was found unusable.
	 */
	private static final Hashtable jspHash=new Hashtable();
	/**
	 * Get Exporter by properties in ActionMapping
	 * 
	 * @param mapping
	 * @param actionForm context for default exporter
	 * @return
	 * @throws Exception
	 */
	public SearchResultExporterModel getSearchResultExporter(BaseDomainActionMapping mapping,ActionForm actionForm) throws Exception{
		// The exporter is chosen in this order: a class named in the mapping, the action itself if
		// it implements the exporter interface, an exporter built from the list JSP if it can be
		// used, and last a generic exporter over the search domain class.
		String expClassName=mapping.getSearchResultExporterClassName();
		if(expClassName!=null){
			//support configuration: search result exporter class
			return (SearchResultExporterModel)Class.forName(expClassName).newInstance();
		}
		
		//support action implemented search result exporter
		if(this instanceof SearchResultExporterModel){
			return (SearchResultExporterModel)this;
		}
		
		//support exporter built from the list jsp, cached per jsp path
		String jspPath=mapping.findForward("list").getPath();
		ListJspSearchResultExporter  jspExp=(ListJspSearchResultExporter)jspHash.get(jspPath);
		if(jspExp==null){
			jspHash.put(jspPath,jspExp=new ListJspSearchResultExporter(jspPath));
			logger.debug("ListJspSearchResultExporter["+jspPath+"]["+jspExp.isCanUse()+"]["+jspExp+"]");
		}if(jspExp.isCanUse()){
			return jspExp;
		}
		Class baseDomainClass=getSearchDomainClass(mapping,actionForm);
		return new BaseDomainSearchResultExporter(baseDomainClass);
		
	}	
	
	/**
	 * Lock for writing spreadsheets. String literals are interned, so every instance of this class
	 * and its subclasses shares this one lock.
	 */
	private static final String XLS_LOCK="_XLS_LOCK";
	
	/*
	 * Export search result to data table
	 */
	protected DataTable exportDataTable(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception{
		DataTable ret=new DataTable();
		if(!(actionMapping instanceof BaseDomainActionMapping)){
			return ret; //not support export
		}
		BaseDomainActionMapping mapping=(BaseDomainActionMapping) actionMapping;
		BaseForm form = (BaseForm) actionForm;
		// The export works on a TempSearchCondition built from the form's condition. The page size
		// and position below are set on that object, not on the form's own condition.
		SearchCondition searchCondition=new TempSearchCondition(form.getSearchCondition());
		Class baseDomainClass = getSearchDomainClass(actionMapping, actionForm);
		SearchResultExporterModel exp = getSearchResultExporter(mapping,actionForm);		
		// The request always starts at the first match. For example, a search with 25000 matches
		// asks for the first 10000 rows.
		searchCondition.setPageSize(MAX_EXCEL_ROWS);
		searchCondition.setPosition(0);
		SearchResult searchResult = getService(actionMapping).searchBaseDomain(searchCondition, baseDomainClass);	
		// The same transform hook as the screen list is applied, so exported rows follow the
		// listed ones.
		searchResult=this.transformSearchResult(actionMapping, actionForm, request, response, searchResult);
		
		//add report header
		ret.setColumnWidth(exp.getColumnWidth());
		// The page title line is added only when a user session with a current page exists. Both
		// header lines are built with the column count taken from the exporter's column widths.
		PageInfo pageInfo=(getUserSession(request)!=null)?getUserSession(request).getCurrentPage():null;
		if(pageInfo!=null){
			ret.addReportHeaderLine(new DataCell(pageInfo.getPageName()+" ("+pageInfo.getPageCode()+")",1,ret.getColumnWidth().length));
		}
		// The second header line is a fixed label followed by the current date and time, formatted
		// by FormatUtil.
		ret.addReportHeaderLine(new DataCell("ข้อมูล ณ วันที่ "+FormatUtil.formatDatetime(new Date()),1,ret.getColumnWidth().length));
		//add row header
		DataRow hrow = new DataRow();
		String hvals[] = exp.getHeader();
		for (int v = 0; v < hvals.length; v++) {
			hrow.addCell(new DataCell(hvals[v]).setVerticalAlignment(DataCell.VERTICAL_ALIGNMENT_MIDDLE));
		}
		ret.addHeaderRow(hrow);
		//add row data
		for (int r = 0; r < searchResult.getData().length; r++) {
			DataRow row = new DataRow();
			// Each result item gives one row. Its cells come from the exporter's getData, so their
			// count follows that array and not the header.
			String vals[] = exp.getData(searchResult.getData()[r]);
			for (int v = 0; v < vals.length; v++) {
				row.addCell(new DataCell(vals[v]).setVerticalAlignment(DataCell.VERTICAL_ALIGNMENT_TOP));
			}
			ret.addDataRow(row);
		}		
		
		return ret;
	}
	
	
	/**
	 * Use data in form to create List as excel file
	 * 
	 * @param actionMapping
	 * @param actionForm
	 * @param request
	 * @param response
	 * @return
	 */
	public ActionForward exportExcel(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
		BaseForm form = (BaseForm) actionForm;		
		TempFileOutputStream tmp = null;
		try {
			// The table is built outside the lock, so only writing the file is serialized.
			DataTable data=this.exportDataTable(actionMapping,actionForm,request,response);
			synchronized(XLS_LOCK){
				ExcelTableReport.writeXlsReport(data, tmp = new TempFileOutputStream());
			}
			response.setContentType("application/octet-stream");
			// The file name is the form's page code with .xls appended. Returning null tells
			// Struts that the response is already written and no forward follows.
			response.setHeader("Content-Disposition","attachment; filename="+form.getPageCode() + ".xls");
			tmp.writeTo(response.getOutputStream());
			try{response.getOutputStream().close();}catch(Exception e){/*ignore*/};
			return null;
		} catch (Exception e) {			
			processException(actionMapping, actionForm, request, response, e);
			
		}finally{
			try{tmp.close();}catch(Exception e){/*continue*/};
		}
		// Reached only after a failure. The list is shown again once processException has recorded
		// the error.
		return list(actionMapping, actionForm, request, response);
	}
	
	/**
	 * Returns a forward only when directCmd parses to a go-view or go-edit command. A missing
	 * parameter, any other command or any exception gives null, and exceptions are only logged at
	 * debug level, so callers go on with their normal flow.
	 */
	public  ActionForward doDirectCmd(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response){
		BaseForm form = (BaseForm) actionForm;
		String directCmd=request.getParameter("directCmd");
		if(directCmd!=null){
			try{
				Map map=DirectCmdUtil.parseDirectCmd(directCmd);
				if(DirectCmdUtil.CMD_GO_VIEW.equals(map.get("cmd"))){
					// The parsed map must hold the id as a Long. Go-view checks no permission,
					// while go-edit below needs update permission.
					BaseDomain baseDomain = getService(actionMapping).loadBaseDomain((Long)map.get("id"), getBaseDomainClass(actionMapping));
					setFormData(actionMapping, actionForm, request, response, baseDomain);
					form.setFormMode(BaseForm.FORM_VIEW);
					return this.form(actionMapping, actionForm, request, response);
				}else if(DirectCmdUtil.CMD_GO_EDIT.equals(map.get("cmd"))){
					if (!form.isCanUpdate()) {
						return actionMapping.findForward("login");
					}
					BaseDomain baseDomain = getService(actionMapping).loadBaseDomain((Long)map.get("id"), getBaseDomainClass(actionMapping));
					setFormData(actionMapping, actionForm, request, response, baseDomain);
					form.setFormMode(BaseForm.FORM_UPDATE);
					return this.form(actionMapping, actionForm, request, response);
				}
			}catch(Exception e){
				logger.debug("doDirectCmd["+directCmd+"]",e);
				return null;
			}
		}
		return null;
		
	}
	
}
