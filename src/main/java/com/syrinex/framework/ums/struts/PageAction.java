package com.syrinex.framework.ums.struts;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.struts.BaseDomainAction;
import com.syrinex.framework.ums.domain.UmsModule;
import com.syrinex.framework.ums.domain.UmsPage;
import com.syrinex.framework.ums.domain.UmsPageType;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Page Action.
 */
public class PageAction extends BaseDomainAction {
    /**
     * Set value to the form.
     * @param actionMapping The struts ActionMapping.
     * @param actionForm The struts ActionForm.
     * @param request The request.
     * @param response The response.
     * @param domain Form domain object.
     */
    @Override
    protected void setFormData(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response, BaseDomain domain) {
        super.setFormData(actionMapping, actionForm, request, response, domain);
        PageForm form = (PageForm) actionForm;
        UmsPage page = (UmsPage) form.getFormData();

        form.setModuleId((page.getModule() != null) ? String.valueOf(page.getModule().getId()) : null);
        form.setPageTypeId((page.getPageType() != null) ? String.valueOf(page.getPageType().getId()) : null);
    }

    /**
     * do save the value back to database.
     * @param actionMapping The struts ActionMapping.
     * @param actionForm The struts ActionForm.
     * @param request The request.
     * @param response The response.
     * @return forward
     */
    @Override
    public ActionForward doSave(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) {
        PageForm form = (PageForm) actionForm;

        try {
            if (SearchCondition.hasValue(form.getModuleId())) {
                ((UmsPage) form.getFormData()).setModule((UmsModule) getService(actionMapping).
                        loadBaseDomain(new Long(form.getModuleId()), UmsModule.class));
            } else {
                ((UmsPage) form.getFormData()).setModule(null);
            }
            if (SearchCondition.hasValue(form.getPageTypeId())) {
                ((UmsPage) form.getFormData()).setPageType((UmsPageType) getService(actionMapping).
                        loadBaseDomain(new Long(form.getPageTypeId()), UmsPageType.class));
            } else {
                ((UmsPage) form.getFormData()).setPageType(null);
            }
        } catch (Exception e) {
            processException(actionMapping, actionForm, request, response, e);
            return form(actionMapping, actionForm, request, response);
        }
        return super.doSave(actionMapping, actionForm, request, response);
    }

    /**
     * Do initialize jobs.
     * @param actionMapping The struts ActionMapping.
     * @param actionForm The struts ActionForm.
     * @param request The request.
     * @param response The response.
     */
    @Override
    public void init(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) {
        super.init(actionMapping, actionForm, request, response);
        try {
            PageForm form = (PageForm) actionForm;

            form.setModuleList(this.getService(actionMapping).
                    listBaseDomain(UmsModule.class, "o.order"));
            form.setPageTypeList(this.getService(actionMapping).
                    listBaseDomain(UmsPageType.class, "o.order"));
        } catch (Exception e) {
            processException(actionMapping, actionForm, request, response, e);
        }
    }
}
