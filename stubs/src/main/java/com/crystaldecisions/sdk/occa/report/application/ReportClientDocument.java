/*
 * Stand-in for the report document of the Crystal Reports SDK, a report engine that no registry
 * serves. It keeps only the members that report.CrystalReportBuilder and test.TestCrystalReport
 * call. The template is read as text (its first line is the report's title; a real .rpt layout is
 * not interpreted), the tables handed in are read at once, and the export renders the title and
 * every table, the subreports' after the main report's, in a plain layout: a PDF table, an Excel
 * sheet per table, or RTF lines (for RTF and Word).
 */
package com.crystaldecisions.sdk.occa.report.application;

import com.crystaldecisions.sdk.occa.report.exportoptions.ReportExportFormat;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class ReportClientDocument {
	private String title = "";
	private final Map<String, List<String[]>> tables = new LinkedHashMap<String, List<String[]>>();
	private final Map<String, ReportClientDocument> subreports = new LinkedHashMap<String, ReportClientDocument>();

	public void setReportAppServer(String server) {
	}

	public void open(String templatePath, int options) throws Exception {
		BufferedReader reader = new BufferedReader(new FileReader(templatePath));
		try {
			String line = reader.readLine();
			title = line != null ? line.trim() : "";
		} finally {
			reader.close();
		}
	}

	/** Lets go of the tables handed in and the subreports. */
	public void close() {
		tables.clear();
		subreports.clear();
	}

	public DatabaseController getDatabaseController() {
		return new DatabaseController();
	}

	public SubreportController getSubreportController() {
		return new SubreportController();
	}

	public PrintOutputController getPrintOutputController() {
		return new PrintOutputController();
	}

	public class DatabaseController {
		/** Reads the rows now, header first, so the statement may run its next query. */
		public void setDataSource(ResultSet rs, String tableAlias, String tableName) throws Exception {
			List<String[]> rows = new ArrayList<String[]>();
			ResultSetMetaData meta = rs.getMetaData();
			String[] header = new String[meta.getColumnCount()];
			for (int c = 0; c < header.length; c++) header[c] = meta.getColumnLabel(c + 1);
			rows.add(header);
			while (rs.next()) {
				String[] row = new String[header.length];
				for (int c = 0; c < row.length; c++) row[c] = Objects.toString(rs.getString(c + 1), "");
				rows.add(row);
			}
			tables.put(tableAlias, rows);
		}
	}

	public class SubreportController {
		public ReportClientDocument getSubreport(String name) {
			ReportClientDocument sub = subreports.get(name);
			if (sub == null) subreports.put(name, sub = new ReportClientDocument());
			return sub;
		}
	}

	/** Every table of this report and of its subreports, named "sub.table" for a subreport's. */
	private Map<String, List<String[]>> allTables() {
		Map<String, List<String[]>> ret = new LinkedHashMap<String, List<String[]>>(tables);
		for (Map.Entry<String, ReportClientDocument> sub : subreports.entrySet()) {
			for (Map.Entry<String, List<String[]>> table : sub.getValue().tables.entrySet()) {
				ret.put(sub.getKey() + "." + table.getKey(), table.getValue());
			}
		}
		return ret;
	}

	public class PrintOutputController {
		public InputStream export(ReportExportFormat format) throws Exception {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (format == ReportExportFormat.PDF) {
				Document document = new Document();
				PdfWriter.getInstance(document, out);
				document.open();
				document.add(new Paragraph(title));
				for (Map.Entry<String, List<String[]>> table : allTables().entrySet()) {
					document.add(new Paragraph(table.getKey()));
					PdfPTable pdfTable = new PdfPTable(Math.max(1, table.getValue().get(0).length));
					for (String[] row : table.getValue()) {
						for (String cell : row) pdfTable.addCell(cell);
					}
					document.add(pdfTable);
				}
				document.close();
			} else if (format == ReportExportFormat.MSExcel) {
				WritableWorkbook workbook = Workbook.createWorkbook(out);
				for (Map.Entry<String, List<String[]>> table : allTables().entrySet()) {
					WritableSheet sheet = workbook.createSheet(table.getKey(), workbook.getNumberOfSheets());
					sheet.addCell(new Label(0, 0, title));
					for (int r = 0; r < table.getValue().size(); r++) {
						String[] row = table.getValue().get(r);
						for (int c = 0; c < row.length; c++) sheet.addCell(new Label(c, r + 1, row[c]));
					}
				}
				workbook.write();
				workbook.close();
			} else {
				StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}\n");
				line(rtf, title, "\\b ");
				for (Map.Entry<String, List<String[]>> table : allTables().entrySet()) {
					line(rtf, table.getKey(), "\\b ");
					for (String[] row : table.getValue()) line(rtf, String.join("\t", row), "");
				}
				out.write(rtf.append("}").toString().getBytes("US-ASCII"));
			}
			return new ByteArrayInputStream(out.toByteArray());
		}

		private void line(StringBuilder rtf, String text, String style) {
			rtf.append("{").append(style);
			for (char ch : text.toCharArray()) {
				if (ch == '\t') rtf.append("\\tab ");
				else if (ch == '\\' || ch == '{' || ch == '}') rtf.append('\\').append(ch);
				else if (ch > 127) rtf.append("\\u").append((int)(short)ch).append('?');
				else rtf.append(ch);
			}
			rtf.append("\\par}\n");
		}
	}
}
