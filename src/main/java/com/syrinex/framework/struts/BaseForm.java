/*
 * Struts form used by the domain pages. It holds the record being edited and its mode (create,
 * update or view), the list page's search condition and last search result, permission flags for
 * each operation, and page and URL details. BaseDomainAction reads and writes these fields, and
 * the row indexes used by its detail actions refer to the search result stored here.
 */
package com.syrinex.framework.struts;

import com.syrinex.framework.constant.LabelValueConstant;
import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.search.SearchResult;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.LabelValueBean;

public class BaseForm extends ActionForm {
	private static final long serialVersionUID = -2655647489549452234L;

	private BaseDomain formData;
	public static final String FORM_CREATE = "FORM_CREATE";
	public static final String FORM_UPDATE = "FORM_UPDATE";
	public static final String FORM_VIEW = "FORM_VIEW";
	
	/**
	 * Stays null until an action sets one of the three constants.
	 */
	private String formMode;// => FORM_CREATE,FORM_UPDATE and FORM_VIEW

	public BaseDomain getFormData() {
		return formData;
	}

	public void setFormData(BaseDomain formData) {
		this.formData = formData;
	}

	public String getFormMode() {
		return formMode;
	}

	public void setFormMode(String formMode) {
		this.formMode = formMode;
	}
	/**
	 * Returns a fixed label for create and update, an empty string for view, and null when no mode
	 * is set or the mode is unknown.
	 */
	public String getFormModeStr(){
		if(FORM_CREATE.equals(getFormMode())){
			return "เพิ่ม";
		}else if(FORM_UPDATE.equals(getFormMode())){
			return "แก้ไข";
		}else if(FORM_VIEW.equals(getFormMode())){
			return "";
		}
		return null;
	}
	/**
	 * Set at construction so a new form can be reset and listed before any action assigns a
	 * condition.
	 */
	private SearchCondition searchCondition = new SearchCondition();
	private SearchResult searchResult = new SearchResult();

	public SearchCondition getSearchCondition() {
		return searchCondition;
	}

	public void setSearchCondition(SearchCondition searchCondition) {
		this.searchCondition = searchCondition;
	}

	public SearchResult getSearchResult() {
		return searchResult;
	}

	public void setSearchResult(SearchResult searchResult) {
		this.searchResult = searchResult;
	}
	
	private boolean isInit=false;
	/**
	 * The permission flags default to false, so every check in BaseDomainAction denies the
	 * operation until they are set.
	 */
	private boolean canCreate;
	private boolean canUpdate;
	private boolean canDelete;
	private boolean canApprove;
	private boolean canPrint;
	private boolean canProcess;
	public boolean isCanCreate() {
		return canCreate;
	}

	public void setCanCreate(boolean canCreate) {
		this.canCreate = canCreate;
	}

	public boolean isCanUpdate() {
		return canUpdate;
	}

	public void setCanUpdate(boolean canUpdate) {
		this.canUpdate = canUpdate;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public boolean isCanApprove() {
		return canApprove;
	}

	public void setCanApprove(boolean canApprove) {
		this.canApprove = canApprove;
	}

	public boolean isCanPrint() {
		return canPrint;
	}

	public void setCanPrint(boolean canPrint) {
		this.canPrint = canPrint;
	}

	public boolean isCanProcess() {
		return canProcess;
	}

	public void setCanProcess(boolean canProcess) {
		this.canProcess = canProcess;
	}
	
	public boolean isInit() {
		return isInit;
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}
	
	/**
	 * check that data is editable
	 * 
	 * @return
	 */
	public Boolean getEditable(){
		// True only when the mode and its matching permission agree. For example, FORM_UPDATE with
		// canUpdate false gives false, and view mode always gives false.
		if((FORM_CREATE.equals(formMode)&&this.canCreate)||(FORM_UPDATE.equals(formMode)&&this.canUpdate))
		    return true;
		else
			return false;
	}
	/**
	 * check that data is in create mode and a new entity can be created
	 * 
	 * @return
	 */
	public Boolean getCreateMode(){
	    if(FORM_CREATE.equals(formMode)&&this.canCreate)
	    	return true;
	    else
	    	return false;
	}
	
	//page information
	private String pageCode="";
	private String pageCmd="";
	private String contextPath;
	private String actionPath;
	private String actionParameter;
	
	/**
	 * The page code also names the exported spreadsheet file in exportExcel. It starts as an empty
	 * string, not null.
	 */
	public String getPageCode() {
		return pageCode;
	}

	public void setPageCode(String pageCode) {
		this.pageCode = pageCode;
	}
	
	public String getPageCmd() {
		return pageCmd;
	}

	public void setPageCmd(String pageCmd) {
		this.pageCmd = pageCmd;
	}
	
	/**
	 * Each inner array needs the label at index 0 and the value at index 1. Any further elements
	 * are ignored.
	 */
	protected static List getLabelValueBeanList(String lvs[][]){
		ArrayList ret=new ArrayList();
		for(int i=0;i<lvs.length;i++){
			ret.add(new LabelValueBean(lvs[i][0],lvs[i][1]));
		}
		return ret;
	}
	
	//Standard values
	public List getIsActiveList(){return getLabelValueBeanList(LabelValueConstant.IS_ACTIVE_VALUES);}
	public String toString(){
		try{
			return super.toString()+
			"[formData="+formData+
			", formMode="+formMode+
			", pageCode="+pageCode+
			", searchCondition="+searchCondition+
			", searchResult="+searchResult+
			"]";
		}catch(Exception e){
			// If building the full string throws, for example inside one of the nested toString
			// calls, a shorter string without formData, condition and result is returned.
			return super.toString()+
			"[formMode="+formMode+
			", pageCode="+pageCode+
			"]";
		}
	}
	
	public String getContextPath() {
		return contextPath;
	}
	public String getActionPath() {
		return actionPath;
	}
	public String getActionParameter() {
		return actionParameter;
	}
	public void reset(ActionMapping mapping, HttpServletRequest request){
		// Struts calls reset before it fills the form. The stored condition gets its own reset,
		// and the URL parts are refreshed from the current request and mapping.
		super.reset(mapping, request);
		if(searchCondition!=null){
			searchCondition.reset();
		}
		contextPath=request.getContextPath();
		actionPath=mapping.getPath();
		actionParameter=mapping.getParameter();
		
	}
	public String getActionUrl(){
		// For example, context path /app and action path /user give /app/user.do.
		return getContextPath()+getActionPath()+".do";
	}
}
