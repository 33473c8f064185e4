/*
 * Base for Struts dispatch actions that wraps each request with debug logging and gives subclasses
 * shared helpers. execute records the mapping path on the request, then lets DispatchAction route
 * to the handler method. The helpers look beans up in the Spring web context on each call: message
 * and upload services, commit and rollback over every bean of a given type, and report output to
 * the response. processException turns an exception into a message through setMessage, which
 * subclasses may override.
 */
package com.syrinex.framework.struts;

import com.syrinex.framework.exception.EmptyReportDataException;
import com.syrinex.framework.fileupload.IUploadFileService;
import com.syrinex.framework.message.ResponseMessageManager;
import com.syrinex.framework.report.IReportBuilder;
import com.syrinex.framework.report.IReportDataService;
import com.syrinex.framework.report.ReportData;
import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.service.ICommitService;
import com.syrinex.framework.service.IRollbackService;
import com.syrinex.framework.util.TempFileOutputStream;
import com.syrinex.framework.web.ClientInfo;

import java.io.File;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public abstract class BaseAction extends DispatchAction {

	protected final Logger logger = LogManager.getLogger(this.getClass());
	/**
	 * Shared logger under a fixed name, so request tracing can be switched on for all actions at
	 * once.
	 */
	protected final Logger dlogger = LogManager.getLogger("DF_DEBUG_LOGS");

	public static final String ACTION_PATH = "_ACTION_PATH";

	/**
	 * The path is stored before delegating, so the handler method and views can read which mapping
	 * served the request.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		request.setAttribute(ACTION_PATH, mapping.getPath());
		if (dlogger.isDebugEnabled()) {
			// Only BaseForm carries a search condition; other forms log without one.
			SearchCondition searchCondition = (form instanceof BaseForm) ? ((BaseForm)form).getSearchCondition() : null;
			dlogger.debug("DF_DEBUG_LOGS[" + Thread.currentThread() + "][" + mapping.getPath() + "][" + mapping.getParameter() + "][" + ClientInfo.getCurrentClientInfo() + "][" + ToStringBuilder.reflectionToString(form) + "]" + (searchCondition != null ? ToStringBuilder.reflectionToString(searchCondition) : "") + "start");
		}
		ActionForward ret = super.execute(mapping, form, request, response);
		if (dlogger.isDebugEnabled()) {
			dlogger.debug("DF_DEBUG_LOGS[" + Thread.currentThread() + "][" + mapping.getPath() + "][" + ClientInfo.getCurrentClientInfo() + "]finished");
		}
		return ret;
	}

	protected ApplicationContext getApplicationContext() {
		return WebApplicationContextUtils.getWebApplicationContext(getServlet().getServletContext());
	}

	protected IUploadFileService getUploadFileService() {
		return (IUploadFileService) getApplicationContext().getBean("UploadFileService");
	}

	protected ResponseMessageManager getResponseMessageManager() {
		return (ResponseMessageManager) getApplicationContext().getBean("responseMessageManager");
	}

	/**
	 * Stores the text under a fixed request attribute; parameters other than request are unused
	 * here but let subclasses route the message elsewhere.
	 */
	protected void setMessage(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response, String msg) {
		request.setAttribute("MESSAGE_ATTRIBUTE_KEY", msg);
	}

	protected void processException(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response, Throwable exception) {
		String msg = getResponseMessageManager().getExceptionMessage(exception);
		logger.error("[actionMapping=" + actionMapping + ", actionForm=" + actionForm + "][" + msg + "]", exception);
		setMessage(actionMapping, actionForm, request, response, msg);
	}

	/**
	 * Calls rollback on every IRollbackService bean; each failure is logged and the loop goes on,
	 * so one broken service does not stop the rest.
	 */
	protected void processRollback() {
		Map serviceMap = getApplicationContext().getBeansOfType(IRollbackService.class);
		if (serviceMap == null) {
			return;
		}
		String[] keys = (String[])serviceMap.keySet().toArray(new String[0]);
		for (int i = 0; i < keys.length; i++) {
			try {
				((IRollbackService)serviceMap.get(keys[i])).rollback();
			}
			catch(Exception e) {
				logger.error("processRollback[" + keys[i] + "]", e);
			}
		}
	}

	/**
	 * Same as processRollback for ICommitService beans: failures are logged per bean and the
	 * remaining commits still run.
	 */
	protected void processCommit() {
		Map serviceMap = getApplicationContext().getBeansOfType(ICommitService.class);
		if (serviceMap == null) {
			return;
		}
		String[] keys = (String[])serviceMap.keySet().toArray(new String[0]);
		for (int i = 0; i < keys.length; i++) {
			try {
				((ICommitService)serviceMap.get(keys[i])).commit();
			}
			catch(Exception e) {
				logger.error("processCommit[" + keys[i] + "]", e);
			}
		}
	}

	protected void writeReport(String reportBuilderName, File templateFile, ReportData data, String reportFileName, ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
		IReportBuilder reportBuilder = (IReportBuilder)getApplicationContext().getBean(reportBuilderName);
		if (dlogger.isDebugEnabled()) {
			dlogger.debug("DF_DEBUG_LOGS[" + Thread.currentThread() + "][" + actionMapping.getPath() + "][" + ClientInfo.getCurrentClientInfo() + "]writeReport[" + reportBuilderName + "][" + data.size() + "]");
		}
		// Totals the main records plus each named sub-dataset; for example, 0 main rows with
		// sub-datasets of 0 and 3 gives 3 and the report proceeds, while all zeros throws before
		// any output.
		if (reportBuilder.isRequiredRecords()) {
			int nrows = data.getRecordList().size();
			String[] names = data.getReportDataNames();
			for (int i = 0; i < names.length; i++) {
				nrows += data.getReportData(names[i]).getRecordList().size();
			}
			if (nrows == 0) {
				throw new EmptyReportDataException();
			}
		}
		TempFileOutputStream tmp = null;
		try {
			// The report is built into a temporary stream first, so if the builder throws, no
			// headers or partial content reach the response.
			reportBuilder.writeReport(data, templateFile, tmp = new TempFileOutputStream());
			response.setContentType("application/octet-stream");
			// The file name goes into the header as given, without quoting or encoding.
			response.setHeader("Content-Disposition", "attachment; filename=" + reportFileName);
			tmp.writeTo(response.getOutputStream()); 
			try {response.getOutputStream().close();} catch (Exception e) {}
		}
		finally {
			// Releasing the temporary stream runs whether writing succeeded or not, and any error
			// from closing it is ignored.
			try { tmp.close(); } catch(Exception e) {}
		}
	}

	protected IReportDataService getReportDataService() {
		return (IReportDataService) getApplicationContext().getBean("ReportDataService");
	}
}
