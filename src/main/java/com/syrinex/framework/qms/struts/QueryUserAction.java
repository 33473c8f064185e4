package com.syrinex.framework.qms.struts;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.qms.domain.QueryProcess;
import com.syrinex.framework.qms.domain.QueryUser;
import com.syrinex.framework.struts.FormValue;
import com.syrinex.framework.ums.service.IUserManagementService;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class QueryUserAction extends BaseQueryDomainAction {
    protected IUserManagementService getUserManagementService() {
        return (IUserManagementService)getApplicationContext().getBean("UserManagementService");
    }

    public void init(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
        super.init(actionMapping, actionForm, request, response);
        QueryUserForm form = (QueryUserForm)actionForm;
        try {
            form.setProcessList(getQueryManagementService().listBaseDomain(QueryProcess.class));
        } catch(Exception e) {
            processException(actionMapping, actionForm, request, response, e);
        }
    }

    protected void setFormData(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response, BaseDomain baseDomain) {
        super.setFormData(actionMapping, actionForm, request, response, baseDomain);
        QueryUserForm form = (QueryUserForm)actionForm;
        try {
            QueryUser domain = (QueryUser)baseDomain;
            QueryProcess[] ps = (QueryProcess[])form.getProcessList().toArray(new QueryProcess[0]);
            form.setSelectProcessList(new ArrayList());
            for(int p=0;p<ps.length;p++) {
                form.getSelectProcessList().add(new FormValue(ps[p], (domain.getProcessCodeSet().contains(ps[p].getCode()) ? "Y":null)));
            }
        } catch(Exception e) {
            processException(actionMapping, actionForm, request, response, e);
        }
    }

    /**
     * Save current form
     * @param actionMapping Struts action mapping
     * @param actionForm Struts action form
     * @param request HTTP servlet request
     * @param response HTTP servlet response
     * @return Forward
     */
    public ActionForward doSave(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
        QueryUserForm form = (QueryUserForm)actionForm;
        try {
            QueryUser domain = (QueryUser)form.getFormData();
            if(domain.isNew()) {
                domain.setNewPassword(form.getPassword1());
            }
            FormValue[] vals = (FormValue[])form.getSelectProcessList().toArray(new FormValue[0]);
            domain.getProcessCodeSet().clear();
            for(int v=0;v<vals.length;v++) {
                if("Y".equals(vals[v].getValue())) {
                    domain.getProcessCodeSet().add(((QueryProcess)vals[v].getDomain()).getCode());
                }
            }
        } catch(Exception e) {
            processException(actionMapping, actionForm, request, response, e);
        }
        return super.doSave(actionMapping, actionForm, request, response);
    }

    /**
     * Set current form USM user
     * @param actionMapping Struts action mapping
     * @param actionForm Struts action form
     * @param request HTTP servlet request
     * @param response HTTP servlet response
     * @return Forward
     */
    public ActionForward doSetUmsUser(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
        QueryUserForm form = (QueryUserForm)actionForm;
        try {
            QueryUser domain = (QueryUser)form.getFormData();
            domain.setUmsUser(getUserManagementService().getUserByLogin(domain.getLogin()));
        } catch(Exception e) {
            processException(actionMapping, actionForm, request, response, e);
        }
        return form(actionMapping, actionForm, request, response);
    }

    /**
     * Clear current form USM user
     * @param actionMapping Struts action mapping
     * @param actionForm Struts action form
     * @param request HTTP servlet request
     * @param response HTTP servlet response
     * @return Forward
     */
    public ActionForward doClearUmsUser(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
        QueryUserForm form = (QueryUserForm)actionForm;
        try {
            QueryUser domain = (QueryUser)form.getFormData();
            domain.setUmsUser(null);
        } catch(Exception e) {
            processException(actionMapping, actionForm, request, response, e);
        }
        return form(actionMapping, actionForm, request, response);
    }

    /**
     * Go to change password form
     * @param actionMapping Struts action mapping
     * @param actionForm Struts action form
     * @param request HTTP servlet request
     * @param response HTTP servlet response
     * @return Forward
     */
    public ActionForward goPassword(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
        return actionMapping.findForward("password");
    }

    /**
     * Set current form password
     * @param actionMapping Struts action mapping
     * @param actionForm Struts action form
     * @param request HTTP servlet request
     * @param response HTTP servlet response
     * @return Forward
     */
    public ActionForward doSetPassword(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
        QueryUserForm form = (QueryUserForm)actionForm;
        try {
            QueryUser domain = (QueryUser)form.getFormData();
            domain.setNewPassword(form.getPassword1());
        } catch(Exception e) {
            processException(actionMapping, actionForm, request, response, e);
        }
        return super.doSave(actionMapping, actionForm, request, response);
    }
}
