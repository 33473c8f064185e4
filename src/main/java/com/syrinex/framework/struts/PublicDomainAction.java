/*
 * Serves domain records without a login: it turns off the user-rights check, lets a search
 * condition passed in on the form drive searches, and loads one record by the "id" request
 * parameter for viewing or updating. Each load method sets the form mode, fills the form data
 * through the service, then forwards to the "form" view.
 */
package com.syrinex.framework.struts;

import com.syrinex.framework.search.SearchCondition;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Represents the presentation layer action class for public query without login.
 * 
 */
public class PublicDomainAction extends BaseDomainAction {

    /**
     * @see BaseUserAction#isIgnoreCheckUserRight()
     */
    protected boolean isIgnoreCheckUserRight() {

        // Returning true makes BaseUserAction.execute skip the user session and rights checks and
        // the setting of the create, update and other right flags.
        return true;
    }
    
    /**
     * @see com.syrinex.framework.struts.BaseDomainAction#getNewSearchCondition(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm)
     */
    protected SearchCondition getNewSearchCondition(
            ActionMapping actionMapping, ActionForm actionForm) {

        //Any pass in search condition.
        BaseForm form = (BaseForm) actionForm;
        // The form's condition is reused only when it is non-null and of a subclass; a plain
        // SearchCondition instance falls back to a new one from the superclass, just as null does.
        return form.getSearchCondition() != null
                && !SearchCondition.class.equals(form.getSearchCondition()
                        .getClass()) ? form.getSearchCondition()
                : super.getNewSearchCondition(actionMapping, actionForm);
    }

    /**
     * @see BaseDomainAction#goView(ActionMapping, ActionForm,
     *      HttpServletRequest, HttpServletResponse)
     */
    public ActionForward goView(ActionMapping actionMapping,
            ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) {

        try {
            BaseForm form = (BaseForm) actionForm;
            form.setFormMode(BaseForm.FORM_VIEW);
            // A missing or non-numeric "id" makes Long.valueOf throw NumberFormatException, which
            // the catch passes to processException.
            setFormData(
                    actionMapping,
                    actionForm,
                    request,
                    response,
                    getService(actionMapping).loadBaseDomain(Long.valueOf(request.getParameter("id")),
                            getBaseDomainClass(actionMapping)));
        } catch (Exception ex) {
            processException(actionMapping, actionForm, request, response, ex);
        }

        // Reached on success and failure alike, so the view mode set above stays even when loading
        // failed.
        return form(actionMapping, actionForm, request, response);
    }

    /**
     * @see BaseDomainAction#goUpdate(ActionMapping, ActionForm,
     *      HttpServletRequest, HttpServletResponse)
     */
    public ActionForward goUpdate(ActionMapping actionMapping,
            ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) {

        try {
            BaseForm form = (BaseForm) actionForm;
            form.setFormMode(BaseForm.FORM_UPDATE);
            // Same load as goView; only the form mode differs.
            setFormData(
                    actionMapping,
                    actionForm,
                    request,
                    response,
                    getService(actionMapping).loadBaseDomain(Long.valueOf(request.getParameter("id")),
                            getBaseDomainClass(actionMapping)));
        } catch (Exception ex) {
            processException(actionMapping, actionForm, request, response, ex);
        }

        return form(actionMapping, actionForm, request, response);
    }
}
