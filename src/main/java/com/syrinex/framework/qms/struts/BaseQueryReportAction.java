/*
 * Base Struts action for a set of read-only query reports, each described by a QueryReportConfig
 * that a subclass returns from getQueryReportConfigs(). list() shows the report names, and form()
 * calls queryReport() for the report chosen by the "data_index" request parameter. queryReport()
 * merges the request parameters with the report's fixed query string, checks that the query
 * process is active and every required parameter has a value, and only then runs it. The result is
 * then copied into a QueryReportForm as a parameter list, a column list and a row list.
 */
package com.syrinex.framework.qms.struts;

import com.syrinex.framework.exception.BaseException;
import com.syrinex.framework.qms.bean.QueryResult;
import com.syrinex.framework.qms.domain.QueryProcess;
import com.syrinex.framework.qms.service.IQueryManagementService;
import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.struts.BaseAction;
import com.syrinex.framework.struts.FormValue;
import com.syrinex.framework.util.HttpUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class BaseQueryReportAction extends BaseAction {
	

	/**
	 * Fixed description of one report: the query process code to run, an "a=b&c=d" string of fixed
	 * parameters, and optional parameter and column names with their labels.
	 */
	protected class QueryReportConfig{

		String queryCode;
		String queryStr;

		String reportName;
		String[] reportParamNames;
		String[] reportParamLabels;
		String[] reportColumnNames;
		String[] reportColumnLabels;

		public QueryReportConfig(String queryCode, String queryStr,
				String reportName, String[] reportParamNames, 
				String[] reportParamLabels, 
				String[] reportColumnNames, String[] reportColumnLabels) {
			this.queryCode = queryCode;
			this.queryStr = queryStr;
			this.reportName = reportName;
			this.reportParamNames = reportParamNames;
			this.reportParamLabels = reportParamLabels;
			this.reportColumnNames = reportColumnNames;
			this.reportColumnLabels = reportColumnLabels;
		}
	}

	/**
	 * What queryReport() hands back to form(); processed stays false when a required parameter is
	 * missing and the query was not run.
	 */
	protected class QueryReportResult{

		boolean processed = false;
		String reportName;
		String[] reportParamNames;
		String[] reportParamLabels;
		String[] reportColumnNames;
		String[] reportColumnLabels;
		String[][] reportResultValues;
	}
	
	protected IQueryManagementService getQueryManagementService(){
		return (IQueryManagementService) this.getApplicationContext().getBean("QueryManagementService");
	}
	
	/**
	 * The fixed pairs from queryStr are put after the request parameters, so they replace a
	 * request value with the same key. Only pieces with exactly one "=" are kept: "status=A&type"
	 * adds status=A and skips "type", and "a=b=c" is skipped too.
	 */
	protected Map getParameterMap(HttpServletRequest request, String queryStr){
		
		Map map = HttpUtil.getRequestParameterMap(request);
		
		String[] params = queryStr.split("&");
		for(int p = 0; p < params.length; p++){
			String[] pvals = params[p].split("=");
			
			if(pvals != null && pvals.length == 2){
				map.put(pvals[0], pvals[1]);
			}
		}
		return map;
	}

	/**
	 * The array order is what "data_index" and the list built by list() both index into.
	 */
	public abstract QueryReportConfig[] getQueryReportConfigs();

	public QueryReportResult queryReport(ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response) throws Exception{
		
		
		QueryReportResult reportResult = new QueryReportResult();
		
		
		// A missing or non-numeric data_index, or an index past the array end, throws here, and
		// form() then hands the exception to processException.
		QueryReportConfig config = getQueryReportConfigs()[Integer.parseInt(request.getParameter("data_index"))];
		
		
		
		QueryProcess queryProcess = getQueryManagementService().getQueryProcessByCode(config.queryCode);
		
		// A missing or inactive process ends the request with error QMS502, with the query code as
		// its argument.
		if(queryProcess == null || !"Y".equals(queryProcess.getIsActive())){
			throw new BaseException("QMS502", new String[]{config.queryCode});
		}

		reportResult.reportName = config.reportName;
		
		reportResult.reportParamNames = config.reportParamNames;
		reportResult.reportParamLabels = config.reportParamLabels;
		
		Map paramMap = getParameterMap(request, config.queryStr);



		// If any required parameter lacks a value, the result goes back with processed false, so
		// the page shows the parameter inputs and skips the query.
		if(config.reportParamNames != null){
			for(int p = 0; p < reportResult.reportParamNames.length; p++){
				
				if(!SearchCondition.hasValue(paramMap.get(reportResult.reportParamNames[p]))){
					
					return reportResult;
				}
			}		
		}
		
		reportResult.processed = true;
		QueryResult result = getQueryManagementService().testQueryProcess(queryProcess, paramMap);	

		// Without configured column names, every column of the result is shown. Without labels,
		// the column names are used as labels.
		reportResult.reportColumnNames = config.reportColumnNames!=null?config.reportColumnNames:result.getColumns();
		reportResult.reportColumnLabels = config.reportColumnLabels!=null?config.reportColumnLabels:reportResult.reportColumnNames;
		
		// Values are read by column name, so configured names choose the columns and their order.
		// For example, names [b, a] against result columns [a, b, c] give rows of b then a.
		reportResult.reportResultValues = new String[result.getRowCount()][reportResult.reportColumnNames.length];
		for(int r = 0; r < reportResult.reportResultValues.length; r++){
			for(int c = 0; c < reportResult.reportColumnNames.length; c++){
				reportResult.reportResultValues[r][c] = result.getValue(r, reportResult.reportColumnNames[c]);
			}
		}
		return reportResult;
	}
	public ActionForward list(ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response){
		QueryReportForm form = (QueryReportForm)actionForm;
		
		try{
			
			// Names are taken in config order, so entry r of the list matches index r of
			// getQueryReportConfigs().
			String[] reports = new String[this.getQueryReportConfigs().length];
			for(int r = 0; r < reports.length; r++){
				reports[r] = this.getQueryReportConfigs()[r].reportName;
			}
			form.setReportList(FormValue.toFormValueList(reports));
	

		}
		catch(Exception e){
			processException(actionMapping, actionForm, request, response, e);
		}
		
		return actionMapping.findForward("list");
		
	}	
	
	public ActionForward form(ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response){
		
		QueryReportForm form = (QueryReportForm)actionForm;
		
		try{
			
			// Clearing the list first means that a failing query or a report without matching
			// labels leaves no parameters from an earlier request on the form.
			form.setReportParameterList(null);
			
			QueryReportResult result = this.queryReport(actionMapping, actionForm, request, response);

			form.setReportName(result.reportName);
			// Parameters are shown only when names and labels are both set and have the same
			// length, because each label is matched to a name by position.
			if(result.reportParamNames != null 
					&& result.reportParamLabels != null 
					&& result.reportParamNames.length == result.reportParamLabels.length){
				
				form.setReportParameterList(FormValue.toFormValueList(result.reportParamNames));
				FormValue[] vals = (FormValue[])form.getReportParameterList().toArray(new FormValue[0]);
				for(int v = 0; v < vals.length; v ++){
					vals[v].setLabel(result.reportParamLabels[v]);
				}
				
			}
			
			
			form.setProcessed(result.processed);
			// Columns and rows are set only after a real run; with processed false, the result
			// lists keep whatever they held before.
			if(form.isProcessed()){
				
				form.setReportColumnList(FormValue.toFormValueList(result.reportColumnLabels));
				form.setReportResultList(FormValue.toFormValueList(result.reportResultValues));
			}

		}
		catch(Exception e){
			processException(actionMapping, actionForm, request, response, e);
		}
		
		return actionMapping.findForward("form");
		
	}	
	
	public ActionForward unspecified(ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response){
		
		return list(actionMapping, actionForm, request, response);
	}	
}
