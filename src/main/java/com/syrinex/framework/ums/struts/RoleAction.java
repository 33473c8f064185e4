/*
 * Edits a role's page privileges and exports them as a spreadsheet. init loads the module chooser
 * list. setFormData turns each privilege's stored right into editable right strings, and doSave
 * turns them back before the base save. doAddPage and doDeletePage change the role's privilege
 * list in place, then call form(), which rebuilds the filtered, sorted lists the page shows. The
 * role held as form data is the state all handlers share.
 */
package com.syrinex.framework.ums.struts;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.struts.BaseDomainAction;
import com.syrinex.framework.struts.BaseForm;
import com.syrinex.framework.ums.domain.UmsModule;
import com.syrinex.framework.ums.domain.UmsRole;
import com.syrinex.framework.ums.domain.UmsRolePrivilege;
import com.syrinex.framework.ums.web.UserSession;
import com.syrinex.framework.util.BaseDomainListUtil;
import com.syrinex.framework.util.BeanComparator;
import com.syrinex.framework.util.ExcelUtil;
import com.syrinex.framework.util.FormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RoleAction extends BaseDomainAction {

  /**
   * Rebuilds each privilege's right from the edited right strings first, so the base save works on
   * the values the user changed. This is the inverse of setFormData.
   */
  public ActionForward doSave(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) {
    RoleForm roleForm = (RoleForm) form;
    UmsRole role = (UmsRole) roleForm.getFormData();
    int ps = role.getPrivilegeList().size();
    for (int p = 0; p < ps; p++) {
      UmsRolePrivilege priv = (UmsRolePrivilege) role.getPrivilegeList().get(p);
      priv.setRightFromRightStrs();
    }
    return super.doSave(mapping, form, request, response);
  }

  /**
   * Loads the pages of the chosen module, or clears the list when no module id is given. A
   * non-numeric id fails in parseLong and is passed to processException, but the "modulePage"
   * forward is still returned.
   */
  public ActionForward listModulePage(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) {
    RoleForm roleForm = (RoleForm) form;
    try {
      if (SearchCondition.hasValue(roleForm.getModuleId())) {
        roleForm.setModulePageList(getUserManagementService().listPageByModuleId(Long.parseLong(roleForm.getModuleId())));
      } else
        roleForm.setModulePageList(null);
    } catch (Exception e) {
      processException(mapping, form, request, response, e);
    }
    return mapping.findForward("modulePage");
  }

  public ActionForward doAddPage(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) {
    RoleForm roleForm = (RoleForm) form;
    try {
      UmsRole role = (UmsRole) roleForm.getFormData();
      String pcodesStr = request.getParameter("add_page_code");
      // Page codes arrive comma-separated, so "P01,P02" gives two codes. A missing or empty
      // parameter gives an empty array and adds nothing.
      String[] pcodes = SearchCondition.hasValue(pcodesStr) ? pcodesStr.split(",") : new String[0];
      for (int i = 0; i < pcodes.length; i++) {
        // Pages the role already has are skipped. A new privilege gets only its page here, and its
        // rights keep their defaults.
        if (!role.hasPagePrivilege(pcodes[i])) {
          UmsRolePrivilege priv = new UmsRolePrivilege();
          priv.setPage(getUserManagementService().getPageByPageCode(pcodes[i]));
          role.getPrivilegeList().add(priv);
        }
      }
    } catch (Exception e) {
      processException(mapping, form, request, response, e);
    }
    return form(mapping, form, request, response);
  }

  public ActionForward doDeletePage(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) {
    RoleForm roleForm = (RoleForm) form;
    try {
      UmsRole role = (UmsRole) roleForm.getFormData();
      // The delete_ind values are indexes into formPrivilegeList, the filtered and sorted view,
      // not into the role's own list. They are used from last to first, so when they arrive
      // ascending, for example "1","3", index 3 is removed before 1 and earlier removals do not
      // shift later ones.
      String[] dinds = request.getParameterValues("delete_ind");
      for (int i = 0; dinds != null && i < dinds.length; i++) {
        BaseDomain domain = (BaseDomain) roleForm.getFormPrivilegeList()
            .remove(Integer.parseInt(dinds[dinds.length - i - 1]));
        // The same object taken from the view is also removed from the role's privilege list, so
        // the change is saved.
        BaseDomainListUtil.remove(role.getPrivilegeList(), domain);
      }
    } catch (Exception e) {
      processException(mapping, form, request, response, e);
    }
    return form(mapping, form, request, response);
  }

  /**
   * After the base stores the loaded role, each privilege's numeric right is expanded into right
   * strings for the form.
   */
  protected void setFormData(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response, BaseDomain formData) {
    super.setFormData(mapping, form, request, response, formData);
    UmsRole role = (UmsRole) formData;
    int ps = role.getPrivilegeList().size();
    for (int p = 0; p < ps; p++) {
      UmsRolePrivilege priv = (UmsRolePrivilege) role.getPrivilegeList().get(p);
      priv.setRightStrsFromRight();
    }
  }

  /**
   * Fills the module chooser with every module, ordered by its order field.
   */
  public void init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    super.init(mapping, form, request, response);
    RoleForm roleForm = (RoleForm) form;
    try {
      roleForm.setModuleList(getService(mapping).listBaseDomain(UmsModule.class, "o.order"));
    } catch (Exception e) {
      processException(mapping, form, request, response, e);
    }
  }

  /**
   * Rebuilds both view lists from the role on every render: the distinct modules its privileges
   * use, and the privileges filtered by formModuleId.
   */
  public ActionForward form(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) {
    RoleForm roleForm = (RoleForm) form;
    UmsRole role = (UmsRole) roleForm.getFormData();
    roleForm.setFormModuleList(new ArrayList());
    roleForm.setFormPrivilegeList(new ArrayList());
    int ps = role.getPrivilegeList().size();
    for (int p = 0; p < ps; p++) {
      UmsRolePrivilege priv = (UmsRolePrivilege) role.getPrivilegeList().get(p);
      if (!roleForm.getFormModuleList().contains(priv.getPage().getModule()))
        roleForm.getFormModuleList().add(priv.getPage().getModule());
      // With no module filter, every privilege is shown. Otherwise the module id is compared as
      // text, so id 5 matches "5".
      if (!SearchCondition.hasValue(roleForm.getFormModuleId())
          || String.valueOf(priv.getPage().getModule().getId()).equals(roleForm.getFormModuleId()))
        roleForm.getFormPrivilegeList().add(priv);
    }
    // If the filter matches nothing but the role has privileges, all privileges are shown rather
    // than an empty table.
    if (roleForm.getFormPrivilegeList().isEmpty() && !role.getPrivilegeList().isEmpty()) {
      roleForm.getFormPrivilegeList().addAll(role.getPrivilegeList());
    }
    Collections.sort(roleForm.getFormModuleList(), new BeanComparator(new String[] { "order", "code" }));
    // Privileges are ordered by module order, page type order, page order, then page code.
    // exportRightExcel uses the same order.
    Collections.sort(roleForm.getFormPrivilegeList(), new BeanComparator(new String[] { "page.module.order",
        "page.pageType.order", "page.order", "page.code" }));
    return super.form(mapping, form, request, response);
  }

  /**
   * Reloads the role from the service by the current form data's id and passes it to setFormData,
   * then renders it with the newly chosen module filter.
   */
  public ActionForward changeFormModule(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) {
    RoleForm roleForm = (RoleForm) form;
    setFormData(mapping, form, request, response, getService(mapping).loadBaseDomain(
        Long.valueOf(roleForm.getFormData().getId()), UmsRole.class));
    return form(mapping, form, request, response);
  }

  public ActionForward exportRightExcel(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) {
    try {
      BaseForm baseForm = (BaseForm) form;
      // data_index selects a row of the last search result. The role is reloaded by that row's id.
      int ind = Integer.parseInt(request.getParameter("data_index"));
      UmsRole role = (UmsRole) getService(mapping).loadBaseDomain(Long.valueOf(baseForm.getSearchResult().getData()[ind]
          .getId()), UmsRole.class);
      // There are three fixed columns (module, page code, page name) plus one column per right
      // label, each 10 wide.
      String[] headers = new String[3 + UserSession.RIGHT_LABELS.length];
      int[] widths = new int[3 + UserSession.RIGHT_LABELS.length];
      headers[0] = "ระบบงาน"; //$NON-NLS-1$
      headers[1] = "รหัสหน้าจอ"; //$NON-NLS-1$
      headers[2] = "ชื่อหน้าจอ"; //$NON-NLS-1$
      widths[0] = 30;
      widths[1] = 10;
      widths[2] = 30;
      for (int i = 0; i < UserSession.RIGHT_LABELS.length; i++) {
        headers[i + 3] = UserSession.RIGHT_LABELS[i];
        widths[i + 3] = 10;
      }
      @SuppressWarnings("rawtypes")
      ArrayList plst = new ArrayList(role.getPrivilegeList());
      Collections.sort(plst, new BeanComparator(new String[] { "page.module.order", "page.pageType.order", "page.order",
          "page.code" }));
      String data[][] = new String[plst.size()][headers.length];
      int ps = plst.size();
      for (int p = 0; p < ps; p++) {
        UmsRolePrivilege priv = (UmsRolePrivilege) plst.get(p);
        data[p][0] = priv.getPage().getModule().getName();
        data[p][1] = priv.getPage().getCode();
        data[p][2] = priv.getPage().getName();
        for (int i = 0; i < UserSession.RIGHT_LABELS.length; i++) {
          // The right is a bit mask, and a column gets "X" only when every bit of that right's
          // mask is set. For example, right 5 with mask 4 gives 5 & 4 = 4, so "X"; with mask 2 it
          // gives 0, so the cell is blank.
          data[p][i + 3] = (priv.getRight().intValue() & UserSession.RIGHTS[i]) == UserSession.RIGHTS[i] ? "X" : ""; //$NON-NLS-1$ //$NON-NLS-2$
        }
      }
      // Two title lines come before the table: the role name and the current date and time.
      String label[] = { "กลุ่มผู้ใช้งาน " + role.getName(), "ข้อมูล ณ วันที่ " + FormatUtil.formatDatetime(new Date()) }; //$NON-NLS-1$ //$NON-NLS-2$
      response.setContentType("application/octet-stream"); //$NON-NLS-1$
      // The octet-stream type and the attachment header make the browser download the table as
      // right.xls.
      response.setHeader("Content-Disposition", "attachment; filename=right.xls"); //$NON-NLS-1$ //$NON-NLS-2$
      ExcelUtil.writeExcelTable(label, headers, data, widths, response.getOutputStream());
      saveUsageLog(mapping, form, request, response, null);
      // A failure to close is ignored because the table has already been written.
      try {
        response.getOutputStream().close();
      } catch (Exception e) {
      }
    } catch (Exception e) {
      // On failure the error is reported and the role form is rendered instead.
      processException(mapping, form, request, response, e);
      return form(mapping, form, request, response);
    }
    // Returning null sends no forward, because the response already holds the file.
    return null;
  }

}
