package com.syrinex.framework.ums.struts;

import com.syrinex.framework.struts.BaseForm;
import com.syrinex.framework.ums.domain.UmsPage;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * Page Form.
 */
public class PageForm extends BaseForm {
    /**
     * Default serialVersionUID.
     */
    private static final long serialVersionUID = -5965648744079696196L;
    /**
     * Module list.
     */
    private List moduleList;
    /**
     * Page type list.
     */
    private List pageTypeList;
    /**
     * Module id.
     */
    private String moduleId;
    /**
     * Page type id.
     */
    private String pageTypeId;

    /**
     * Get the module list.
     * @return Module list.
     */
    public List getModuleList() {
        return moduleList;
    }

    /**
     * Set module list.
     * @param moduleList Module List.
     */
    public void setModuleList(List moduleList) {
        this.moduleList = moduleList;
    }

    /**
     * Get page type list.
     * @return Page Type list.
     */
    public List getPageTypeList() {
        return pageTypeList;
    }

    /**
     * Set page type list.
     * @param pageTypeList Page Type List.
     */
    public void setPageTypeList(List pageTypeList) {
        this.pageTypeList = pageTypeList;
    }

    /**
     * Get module id.
     * @return Module id.
     */
    public String getModuleId() {
        return moduleId;
    }

    /**
     * Set module id.
     * @param moduleId Module id.
     */
    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * Get page type id.
     * @return Page type id.
     */
    public String getPageTypeId() {
        return pageTypeId;
    }

    /**
     * Set page type id.
     * @param pageTypeId Page type id.
     */
    public void setPageTypeId(String pageTypeId) {
        this.pageTypeId = pageTypeId;
    }

    /**
     * Reset page data.
     * @see BaseForm#reset(ActionMapping,HttpServletRequest)
     * @param mapping The struts ActionMapping.
     * @param request The request.
     */
    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        super.reset(mapping, request); 
        if (getFormData() != null) {
            ((UmsPage) getFormData()).setIsMenu(null);
        }
    }
}
