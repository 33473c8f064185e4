package com.syrinex.framework.util;

import com.syrinex.framework.report.table.DataCell;
import com.syrinex.framework.report.table.DataRow;
import com.syrinex.framework.report.table.DataTable;
import com.syrinex.framework.report.table.ExcelTableReport;

import java.io.InputStream;
import java.io.OutputStream;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;

/**
 * JXL helpers: the default cell formats of the Excel reports, and plain sheets in and out.
 */
public class ExcelUtil {
	public static final String DEFAULT_FONT_NAME = "Tahoma";
	public static final int DEFAULT_FONT_SIZE = 10;
	public static final int DEFAULT_ROW_HEIGHT = 400;

	/**
	 * The cells of the first sheet, row by row, as text.
	 */
	public static String[][] readSheet(InputStream in) throws Exception {
		Workbook workbook = Workbook.getWorkbook(in);
		try {
			Sheet sheet = workbook.getSheet(0);
			String[][] ret = new String[sheet.getRows()][];
			for (int r = 0; r < ret.length; r++) {
				ret[r] = new String[sheet.getColumns()];
				for (int c = 0; c < ret[r].length; c++) {
					ret[r][c] = sheet.getCell(c, r).getContents();
				}
			}
			return ret;
		} finally {
			workbook.close();
		}
	}

	/**
	 * A new format each call: JXL binds a format to the workbook it is first written in.
	 */
	public static WritableCellFormat getDefaultCellFormat() {
		return new WritableCellFormat(new WritableFont(WritableFont.createFont(DEFAULT_FONT_NAME), DEFAULT_FONT_SIZE));
	}

	/**
	 * The format of a report section: "reportHeader" is bold; other sections have none (null).
	 */
	public static WritableCellFormat getDefaultCellFormat(String section) {
		if ("reportHeader".equals(section)) {
			return new WritableCellFormat(new WritableFont(WritableFont.createFont(DEFAULT_FONT_NAME), DEFAULT_FONT_SIZE, WritableFont.BOLD));
		}
		return null;
	}

	/**
	 * Height of the rows with merged cells, in 1/20 of a point.
	 */
	public static int getDefaultRowHeight() {
		return DEFAULT_ROW_HEIGHT;
	}

	/**
	 * One sheet: a line for each title across the table, the headers, then the data.
	 */
	public static void writeExcelTable(String[] titleLines, String[] headers, String[][] data, int[] widths, OutputStream out) throws Exception {
		DataTable table = new DataTable();
		table.setColumnWidth(widths);
		for (int t = 0; t < titleLines.length; t++) {
			table.addReportHeaderLine(new DataCell(titleLines[t], 1, headers.length));
		}
		table.addHeaderRow(toDataRow(headers));
		for (int r = 0; r < data.length; r++) {
			table.addDataRow(toDataRow(data[r]));
		}
		ExcelTableReport.writeXlsReport(table, out);
	}

	private static DataRow toDataRow(String[] vals) {
		DataRow row = new DataRow();
		for (int c = 0; c < vals.length; c++) {
			row.addCell(new DataCell(vals[c]));
		}
		return row;
	}
}
