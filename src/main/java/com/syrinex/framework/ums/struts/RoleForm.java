package com.syrinex.framework.ums.struts;

import com.syrinex.framework.struts.BaseForm;
import com.syrinex.framework.ums.domain.UmsRolePrivilege;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * Form state for the role screen: module and page pick-lists, plus the module filter and filtered
 * privilege list used by the edit form.
 */
public class RoleForm extends BaseForm {

  private static final long serialVersionUID = -1203912786926651401L;

  private String moduleId;

  private List moduleList = null;

  private List modulePageList = null;

  private String formModuleId;

  private List formModuleList = null;

  private List formPrivilegeList = null;

  /**
   * @return the moduleId
   */
  public String getModuleId() {

    return moduleId;
  }

  /**
   * @param moduleId
   *          the moduleId to set
   */
  public void setModuleId(String moduleId) {

    this.moduleId = moduleId;
  }

  /**
   * @return the moduleList
   */
  public List getModuleList() {

    return moduleList;
  }

  /**
   * @param moduleList
   *          the moduleList to set
   */
  public void setModuleList(List moduleList) {

    this.moduleList = moduleList;
  }

  /**
   * @return the modulePageList
   */
  public List getModulePageList() {

    return modulePageList;
  }

  /**
   * @param modulePageList
   *          the modulePageList to set
   */
  public void setModulePageList(List modulePageList) {

    this.modulePageList = modulePageList;
  }

  /**
   * @return the formModuleId
   */
  public String getFormModuleId() {

    return formModuleId;
  }

  /**
   * @param formModuleId
   *          the formModuleId to set
   */
  public void setFormModuleId(String formModuleId) {

    this.formModuleId = formModuleId;
  }

  /**
   * @return the formModuleList
   */
  public List getFormModuleList() {

    return formModuleList;
  }

  /**
   * @param formModuleList
   *          the formModuleList to set
   */
  public void setFormModuleList(List formModuleList) {

    this.formModuleList = formModuleList;
  }

  /**
   * @return the formPrivilegeList
   */
  public List getFormPrivilegeList() {

    return formPrivilegeList;
  }

  /**
   * @param formPrivilegeList
   *          the formPrivilegeList to set
   */
  public void setFormPrivilegeList(List formPrivilegeList) {

    this.formPrivilegeList = formPrivilegeList;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.syrinex.framework.struts.BaseForm#reset(org.apache.struts.action.ActionMapping,
   * javax.servlet.http.HttpServletRequest)
   */
  public void reset(ActionMapping mapping, HttpServletRequest request) {

    // Struts calls reset before filling the form from the request. Values not sent in the request
    // would otherwise keep their earlier state.
    super.reset(mapping, request);
    // Module lists are not cleared here. Only the selected ids are cleared.
    moduleId = null;
    formModuleId = null;
    // Only the privileges currently shown are reset. Privileges filtered out by formModuleId keep
    // their right values.
    if (formPrivilegeList != null) {
      int ps = formPrivilegeList.size();
      for (int p = 0; p < ps; p++) {
        UmsRolePrivilege priv = (UmsRolePrivilege) formPrivilegeList.get(p);
        for (int i = 0; i < priv.getRightVals().length; i++) {
          priv.getRightVals()[i].reset();
        }
      }
    }
  }
}
