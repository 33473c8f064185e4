/*
 * Fills several sheets of one workbook, one for each named ReportData inside data, by running the
 * base class's writeReport(sheet) on the sheet found under that name. The workbook is written and
 * closed, and the template closed, in finally even when a sheet fails.
 */
package com.syrinex.framework.report;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import jxl.Workbook;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class MultiSheetExcelReportBuilder extends ExcelReportBuilder {
	public void writeReport(ReportData data, File templateFile, OutputStream out) throws Exception {
		WritableWorkbook workbook = null;
		Workbook template = null;
		try {
			workbook = Workbook.createWorkbook(out, template = Workbook.getWorkbook(templateFile));
			String[] dnames = data.getReportDataNames();
			// sheet copy - take first sheet as template sheet !!!
			String[] snames = workbook.getSheetNames();
			// A template whose only sheet is Sheet1 is copied to Sheet2 up to SheetN for N data
			// names. getSheet then finds a sheet only when the data names match these names, or in
			// other cases the template's own sheet names.
			if(snames.length == 1 && "Sheet1".equals(snames[0])) {
				for(int i=1; i<dnames.length; i++)
					workbook.copySheet(0, "Sheet" + (i+1), i);
			}
			// sheet loop
			for(int i=0; i<dnames.length; i++) {
				WritableSheet sheet = workbook.getSheet(dnames[i]);
				writeReport(data.getReportData(dnames[i]), sheet);
			}
		} finally {
			if(workbook != null) {
				workbook.write();
				workbook.close();
			}
			if(template != null) {
				template.close();
			}
		}
	}
	public static void main(String[] args) {
		try {
			MultiSheetExcelReportBuilder test = new MultiSheetExcelReportBuilder();
			ReportData data = new ReportData();
			data.addReportData("Sheet1", ReportData.getTestData());
			data.addReportData("Sheet2", ReportData.getTestData());
			data.addReportData("Sheet3", ReportData.getTestData());
			FileOutputStream out = null;
			try {
				test.writeReport(data, new File("d:/tp1.xls"), out = new FileOutputStream("d:/multi1.xls"));
			} finally {
				try {
					out.close();
				} catch(Exception e) {}
			}
			try {
				test.writeReport(data, new File("d:/tpm.xls"), out = new FileOutputStream("d:/multi2.xls"));
			} finally {
				try {
					out.close();
				} catch(Exception e) {}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
