/*
 * Turns ReportData and a template file into a report written to an output stream.
 */
package com.syrinex.framework.report;

import java.io.File;
import java.io.OutputStream;

public interface IReportBuilder {
	boolean isRequiredRecords();
	void writeReport(ReportData data, File templateFile, OutputStream out) throws Exception;
}
