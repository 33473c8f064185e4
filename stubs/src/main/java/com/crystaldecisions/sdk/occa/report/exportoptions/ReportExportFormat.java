/*
 * Stand-in for the export formats of the Crystal Reports SDK, which no registry serves: only the
 * formats that report.CrystalReportBuilder and test.TestCrystalReport ask for.
 */
package com.crystaldecisions.sdk.occa.report.exportoptions;

public enum ReportExportFormat {
	PDF, MSWord, MSExcel, RTF
}
