/*
 * Callback that changes a sheet after ExcelReportBuilder has filled it.
 */
package com.syrinex.framework.report;

import jxl.write.WritableSheet;

public interface IExcelReportAdjustment {
	void adjust(ReportData data, WritableSheet sheet) throws Exception;
}
