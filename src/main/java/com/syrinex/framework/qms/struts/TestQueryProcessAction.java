package com.syrinex.framework.qms.struts;

import com.syrinex.framework.qms.domain.QueryProcessCondition;
import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.struts.BaseForm;
import com.syrinex.framework.ums.web.UserSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TestQueryProcessAction extends QueryProcessAction {
    /**
     * Get new search condition prior to search
     * @param actionMapping Struts action mapping
     * @param actionForm Struts action form
     * @return New search condition
     */
    protected SearchCondition getNewSearchCondition(ActionMapping actionMapping, ActionForm actionForm) {
        QueryProcessCondition condition = (QueryProcessCondition)super.getNewSearchCondition(actionMapping, actionForm);
        BaseForm form = (BaseForm)actionForm;
        if(!form.isCanApprove()) {
            UserSession userSession = UserSession.currentUserSession();
            condition.setUserLogin(userSession.getLogin());
        }
        return condition;
    }

    /**
     * Back to list screen from test query screen
     * @param actionMapping Struts action mapping
     * @param actionForm Struts action form
     * @param request HTTP servlet request
     * @param response HTTP servlet response
     * @return Forward
     */
    public ActionForward goBackFromTest(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
        return list(actionMapping, actionForm, request, response);
    }

    /**
     * Go to query test screen
     * @param actionMapping Struts action mapping
     * @param actionForm Struts action form
     * @param request HTTP servlet request
     * @param response HTTP servlet response
     * @return Forward
     */
    public ActionForward goTest(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
        BaseForm form = (BaseForm)actionForm;
        try {
            int ind = Integer.parseInt(request.getParameter("data_index"));
            setFormData(actionMapping, actionForm, request, response, getService(actionMapping).loadBaseDomain(Long.valueOf(form.getSearchResult().getData()[ind].getId()), getBaseDomainClass(actionMapping)));
            form.setFormMode(BaseForm.FORM_VIEW);
        } catch(Exception e) {
            processException(actionMapping, actionForm, request, response, e);
        }
        return super.goTest(actionMapping, actionForm, request, response);
    }
}
