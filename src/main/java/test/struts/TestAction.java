package test.struts;

import com.syrinex.framework.struts.BaseDomainAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

import test.domain.TestDomain;

/**
 * The sample screen: the generic CRUD, and the record's file. A file chosen on the form replaces
 * the record's one when the save commits; a failed save leaves no new file; a deleted record takes
 * its file with it.
 */
public class TestAction extends BaseDomainAction {

	public ActionForward doSave(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
		TestForm form = (TestForm)actionForm;
		TestDomain domain = (TestDomain)form.getFormData();
		String fileId = domain.getFileId();
		try {
			if (form.getFile() != null && form.getFile().getFileSize() > 0) {
				if (domain.getFileId() != null) {
					getUploadFileService().deleteFileId(domain.getFileId());
				}
				domain.setFileId(getUploadFileService().saveFormFile("test", form.getFile()));
			}
		} catch (Exception e) {
			processException(actionMapping, actionForm, request, response, e);
			processRollback();
			return form(actionMapping, actionForm, request, response);
		}
		ActionForward forward = super.doSave(actionMapping, actionForm, request, response);
		if (forward == actionMapping.findForward("form")) {
			domain.setFileId(fileId);
		}
		return forward;
	}

	public ActionForward doDelete(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
		TestForm form = (TestForm)actionForm;
		try {
			TestDomain domain = (TestDomain)form.getSearchResult().getData()[Integer.parseInt(request.getParameter("data_index"))];
			if (domain.getFileId() != null) {
				getUploadFileService().deleteFileId(domain.getFileId());
			}
		} catch (Exception e) {
			processException(actionMapping, actionForm, request, response, e);
		}
		return super.doDelete(actionMapping, actionForm, request, response);
	}
}
