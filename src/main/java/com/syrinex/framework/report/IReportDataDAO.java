/*
 * Data access contract that returns ReportData from a SQL string or a named call, each with
 * positional parameters.
 */
package com.syrinex.framework.report;

public interface IReportDataDAO {
	ReportData querySql(String sql, Object[] params);
	ReportData queryCall(String procName, Object[] params);
}
