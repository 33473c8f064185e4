package com.syrinex.framework.report;

import java.sql.Types;

import org.h2.tools.SimpleResultSet;

/**
 * A read-only JDBC ResultSet over a ReportData: one VARCHAR column per report field name and one
 * row per record, holding the report's display strings. Report engines that read JDBC result sets
 * take it as their data source.
 */
public class ReportDataResultSet extends SimpleResultSet {

	public ReportDataResultSet(ReportData data) {
		String[] fieldNames = data.getReportFieldNames();
		for (int f = 0; f < fieldNames.length; f++) {
			addColumn(fieldNames[f], Types.VARCHAR, Integer.MAX_VALUE, 0);
		}
		int rs = data.getReportRecordList().size();
		for (int r = 0; r < rs; r++) {
			Object[] row = new Object[fieldNames.length];
			for (int f = 0; f < fieldNames.length; f++) {
				row[f] = data.getReportField(r, fieldNames[f]);
			}
			addRow(row);
		}
	}
}
