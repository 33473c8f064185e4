/*
 * Passes report queries to the injected DAO, first running plain SQL through the ISqlWrapper when
 * one is set, while procedure calls pass through unchanged. The DAO must be injected before either
 * query method is used.
 */
package com.syrinex.framework.report;

public class ReportDataService implements IReportDataService {
	private IReportDataDAO reportDataDAO;
	private ISqlWrapper sqlWrapper;
	
	public IReportDataDAO getReportDataDAO() {
		return reportDataDAO;
	}



	public void setReportDataDAO(IReportDataDAO reportDataDAO) {
		this.reportDataDAO = reportDataDAO;
	}



	public ISqlWrapper getSqlWrapper() {
		return sqlWrapper;
	}



	public void setSqlWrapper(ISqlWrapper sqlWrapper) {
		this.sqlWrapper = sqlWrapper;
	}



	public ReportData querySql(String sql, Object[] params){
		if(sqlWrapper != null) {
			sql = sqlWrapper.wrapSql(sql);
		}
		return getReportDataDAO().querySql(sql, params);
	}
	
	
	public ReportData queryCall(String procedureName, Object[] params){
		return getReportDataDAO().queryCall(procedureName, params);
	}
}
