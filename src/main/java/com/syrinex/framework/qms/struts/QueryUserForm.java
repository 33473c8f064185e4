package com.syrinex.framework.qms.struts;

import com.syrinex.framework.qms.domain.QueryUser;
import com.syrinex.framework.struts.BaseForm;

import java.util.List;

public class QueryUserForm extends BaseForm {
    private static final long serialVersionUID = -3915882141396827540L;

    private String password1;
    private String password2;
    private List processList;
    private List selectProcessList;

    /**
     * @return the password1
     */
    public String getPassword1() {
        return password1;
    }

    /**
     * @param password1 the password1 to set
     */
    public void setPassword1(String password1) {
        this.password1 = password1;
    }

    /**
     * @return the password2
     */
    public String getPassword2() {
        return password2;
    }

    /**
     * @param password2 the password2 to set
     */
    public void setPassword2(String password2) {
        this.password2 = password2;
    }

    /**
     * @return the processList
     */
    public List getProcessList() {
        return processList;
    }

    /**
     * @param processList the processList to set
     */
    public void setProcessList(List processList) {
        this.processList = processList;
    }

    /**
     * @return the selectProcessList
     */
    public List getSelectProcessList() {
        return selectProcessList;
    }

    /**
     * @param selectProcessList the selectProcessList to set
     */
    public void setSelectProcessList(List selectProcessList) {
        this.selectProcessList = selectProcessList;
    }

    /**
     * @return Can change password?
     */
    public Boolean getCanChangePassword() {
        QueryUser domain = (QueryUser)getFormData();
        if(FORM_UPDATE.equals(getFormMode()) && domain != null && domain.getUmsUser() == null) {
            return true;
        } else {
            return false;
        }
    }
}
