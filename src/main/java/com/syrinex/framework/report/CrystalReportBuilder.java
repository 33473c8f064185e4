/*
 * Fills a Crystal Reports template with ReportData through the in-process report engine and
 * exports the result as PDF, Word, Excel or RTF into a caller's stream. writeReport opens the
 * template and binds each named data set to the main report or to a subreport table. It then picks
 * the export format from extension, copies the exported bytes to out and closes the document. The
 * class is also the Comparator used to order the data names before they are bound.
 */
package com.syrinex.framework.report;

import com.crystaldecisions.sdk.occa.report.application.ReportClientDocument;
import com.crystaldecisions.sdk.occa.report.exportoptions.ReportExportFormat;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class CrystalReportBuilder implements IReportBuilder, Comparator {
	public final static String EXTENSION_DOC = "DOC";
	public final static String EXTENSION_RTF = "RTF";
	public final static String EXTENSION_XLS = "XLS";
	public final static String EXTENSION_PDF = "PDF";
	/**
	 * Only DOC, RTF and XLS, matched ignoring case, change the export format; any other value,
	 * including null, exports PDF.
	 */
	protected String extension = EXTENSION_PDF;
	protected boolean requiredRecords = true; 
	
	/**
	 * @return the extension
	 */
	public String getExtension() {
		return extension;
	}
	/**
	 * @param extension the extension to set
	 */
	public void setExtension(String extension) {
		this.extension = extension;
	}
	/**
	 * @return the requiredRecords
	 */
	public boolean isRequiredRecords() {
		return requiredRecords;
	}
	/**
	 * @param requiredRecords the requiredRecords to set
	 */
	public void setRequiredRecords(boolean requiredRecords) {
		this.requiredRecords = requiredRecords;
	}
	/**
	 * Two names without a dot compare alphabetically; any pair where either argument is not a
	 * String or holds a dot returns 1 whichever way round it is passed.
	 */
	public int compare(Object o1, Object o2) {
		if(o1 instanceof String && o2 instanceof String && ((String)o1).indexOf(".") < 0 && ((String)o2).indexOf(".") < 0) {
			return ((Comparable)o1).compareTo(o2);
		}
		else {
			return 1;
		}
	}
	public void writeReport(ReportData data, File templateFile, OutputStream out) throws Exception {
		ReportClientDocument reportClientDocument = new ReportClientDocument();
		reportClientDocument.setReportAppServer("inproc:jrc");
		reportClientDocument.open(templateFile.getAbsolutePath(), 0x00080000);
		try {
		
			//sort
			String[] dataNames = data.getReportDataNames();
			Arrays.sort(dataNames, this);

			if(dataNames != null && dataNames.length > 0) {
				for(int i=0; i<dataNames.length; i++) {
					// A name such as TestSub.Customer_Payment binds table Customer_Payment of
					// subreport TestSub; a dot at index 0 counts as no dot and binds the whole
					// name to the main report.
					int dot = dataNames[i].indexOf(".");
					if(dot > 0) {
						reportClientDocument
						.getSubreportController()
						.getSubreport(dataNames[i].substring(0,dot))
						.getDatabaseController()
						.setDataSource(new ReportDataResultSet(data.getReportData(dataNames[i])), dataNames[i].substring(dot+1), dataNames[i].substring(dot+1));
					}
					else {
						reportClientDocument
						.getDatabaseController()
						.setDataSource(new ReportDataResultSet(data.getReportData(dataNames[i])), dataNames[i], dataNames[i]);
					}
				}
			}

			else {//don't contain subreport
				// With no named sets, the whole ReportData is bound as the main report's single
				// table Report.
				reportClientDocument
				.getDatabaseController()
				.setDataSource(new ReportDataResultSet(data), "Report", "Report");
			}
			ReportExportFormat reportExportFormat = ReportExportFormat.PDF;
			if(EXTENSION_DOC.equalsIgnoreCase(getExtension())) {
				reportExportFormat = ReportExportFormat.MSWord;
			}
			if(EXTENSION_XLS.equalsIgnoreCase(getExtension())) {
				reportExportFormat = ReportExportFormat.MSExcel;
			}
			if(EXTENSION_RTF.equalsIgnoreCase(getExtension())) {
				reportExportFormat = ReportExportFormat.RTF;
			}

			// The export result is cast to ByteArrayInputStream and copied to out in 1000-byte
			// chunks; out is neither flushed nor closed here.
			ByteArrayInputStream in = (ByteArrayInputStream)reportClientDocument.getPrintOutputController().export(reportExportFormat);
			byte[] buf = new byte[1000];
			int len = -1;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			// The document is closed after every export, successful or failing, to free the engine's
			// resources.
			reportClientDocument.close();
		}
	}
	
	/**
	 * Builds a customer set for the main report and a payment set for the TestSub subreport, then
	 * writes a PDF from a fixed template path; errors are only printed.
	 */
	public static void main(String[] argv) {
		CrystalReportBuilder test = new CrystalReportBuilder();
		 OutputStream out = null;
		try {
			ReportData data = new ReportData();
			
			ReportData cdata = new ReportData();
			HashMap map = new HashMap();
			map.put("Customer ID", "1");
			map.put("Customer Name", "CCC1");
			cdata.getRecordList().add(map);
			map = new HashMap();
			map.put("Customer ID", "2");
			map.put("Customer Name", "CCC2");
			cdata.getRecordList().add(map);
			
			ReportData cpdata = new ReportData();
			map = new HashMap();
			map.put("Customer ID", "1");
			map.put("Date", "2010-01-01");
			map.put("Payment Type", "0001");
			map.put("Gross Amount", "456");
			map.put("Tax", "123");
			cpdata.getRecordList().add(map);
			map = new HashMap();
			map.put("Customer ID", "1");
			map.put("Date", "2010-01-02");
			map.put("Payment Type", "0002");
			map.put("Gross Amount", "456");
			map.put("Tax", "123");
			cpdata.getRecordList().add(map);
			map = new HashMap();
			map.put("Customer ID", "2");
			map.put("Date", "2010-01-03");
			map.put("Payment Type", "0003");
			map.put("Gross Amount", "456");
			map.put("Tax", "123");
			cpdata.getRecordList().add(map);
			
			data.addReportData("Customer", cdata);
			data.addReportData("TestSub.Customer_Payment", cpdata);

			out = new FileOutputStream("d:/test2.pdf");
			test.writeReport(data, new File("d:/test2.rpt"), out);
		} catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			// out is still null if the file could not be opened, and the exception this raises is
			// swallowed like any other close failure.
			try{out.close();}catch(Exception e){}
		}		
	}	
}
