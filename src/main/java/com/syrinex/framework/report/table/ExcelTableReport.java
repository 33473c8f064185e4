/*
 * Writes report tables into Excel workbooks with JExcelApi, giving each table its own sheet, or,
 * in the template variant, a sheet called "Report" at the front of a copied template workbook.
 * Each sheet stacks four row groups in order: report header, header, data and report footer.
 * drawTableData writes each group, places spanning cells in a grid and merges them. Every cell
 * format goes through adjustFormat, which derives it from its row's format and returns a
 * per-thread cached equal format when one exists. Each public entry point clears that cache first
 * and hands the workbook to ExcelReportBuilder.writeAndClose, with a flag saying whether composing
 * finished.
 */
package com.syrinex.framework.report.table;

import com.syrinex.framework.report.ExcelReportBuilder;
import com.syrinex.framework.util.ExcelUtil;
import com.syrinex.framework.util.FormatUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import jxl.Workbook;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.Orientation;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ExcelTableReport implements Alignment, Color {

	/**
	 * Holds the calling thread's list of cached formats. It is set to null at the start of each
	 * public writeXlsReport, so formats built for one workbook are not reused in the next.
	 */
	private static ThreadLocal threadLocal = new ThreadLocal();
	
	// Returns an equal format already cached for this thread, or caches and returns the given one
	private static synchronized WritableCellFormat getCellFormat(WritableCellFormat cellFormat) {
		// The list is created lazily on the first lookup after a reset, and only the calling
		// thread sees it.
		ArrayList allCellFormat = (ArrayList) threadLocal.get();
		
		if(allCellFormat == null) {
			threadLocal.set(allCellFormat = new ArrayList());
		}

		// The search is linear, and the first equal format found wins.
		int size = allCellFormat.size();
		for(int i=0; i<size; i++) {
			WritableCellFormat cf = (WritableCellFormat) allCellFormat.get(i);
			
			// The properties listed here decide equality, together with the record's own equals,
			// which also compares the number format. A property that adjustFormat starts setting
			// must be added here too, or formats differing only in it are merged into the first one
			// cached.
			if(cf.getFont().getColour().equals(cellFormat.getFont().getColour()) &&
			   cf.getFont().getName().equals(cellFormat.getFont().getName()) &&
			   cf.getFont().getUnderlineStyle().equals(cellFormat.getFont().getUnderlineStyle()) &&
			   cf.getFont().getBoldWeight() == cellFormat.getFont().getBoldWeight() &&
			   cf.getFont().getPointSize() == cellFormat.getFont().getPointSize() &&
			   
			   cf.getBackgroundColour().equals(cellFormat.getBackgroundColour()) &&
			   cf.getAlignment().equals(cellFormat.getAlignment()) &&
			   cf.getVerticalAlignment().equals(cellFormat.getVerticalAlignment()) &&
			   cf.isShrinkToFit() == cellFormat.isShrinkToFit() &&
			   
			   cf.getBorder(Border.LEFT).equals(cellFormat.getBorder(Border.LEFT)) &&
			   cf.getBorder(Border.RIGHT).equals(cellFormat.getBorder(Border.RIGHT)) &&
			   cf.getBorder(Border.TOP).equals(cellFormat.getBorder(Border.TOP)) &&
			   cf.getBorder(Border.BOTTOM).equals(cellFormat.getBorder(Border.BOTTOM)) &&
			   
			   cf.getBorderColour(Border.LEFT).equals(cellFormat.getBorderColour(Border.LEFT)) &&
			   cf.getBorderColour(Border.RIGHT).equals(cellFormat.getBorderColour(Border.RIGHT)) &&
			   cf.getBorderColour(Border.TOP).equals(cellFormat.getBorderColour(Border.TOP)) &&
			   cf.getBorderColour(Border.BOTTOM).equals(cellFormat.getBorderColour(Border.BOTTOM)) &&
			   
			   cf.getBorderLine(Border.LEFT).equals(cellFormat.getBorderLine(Border.LEFT)) &&
			   cf.getBorderLine(Border.RIGHT).equals(cellFormat.getBorderLine(Border.RIGHT)) &&
			   cf.getBorderLine(Border.TOP).equals(cellFormat.getBorderLine(Border.TOP)) &&
			   cf.getBorderLine(Border.BOTTOM).equals(cellFormat.getBorderLine(Border.BOTTOM)) &&
			   
			   cf.getOrientation().equals(cellFormat.getOrientation()) &&
			   cf.equals(cellFormat) &&
			   cf.getWrap() == cellFormat.getWrap()) {
				// found cell format
				return cf;
			}
		}
		
		// When nothing matches, the argument itself is cached and returned. Returned formats are
		// therefore shared between cells and must not be changed after this call.
		allCellFormat.add(cellFormat);
		
		return cellFormat;
	}
		
	/**
	 * adjustFormat uses a colour code directly as an index into this array. Every code except
	 * COLOR_DEFAULT must therefore fall within these 19 entries, or ArrayIndexOutOfBoundsException
	 * is thrown.
	 */
	private static final Colour[] JXL_COLOURS = {
		Colour.BLACK,
		Colour.WHITE, 
		Colour.RED,
		Colour.GREEN, 
		Colour.BLUE,
		Colour.YELLOW,
		Colour.GRAY_50,
		
		Colour.ROSE, Colour.LIGHT_GREEN,
		Colour.LIGHT_BLUE, Colour.YELLOW2, Colour.GRAY_25,
		
		Colour.ORANGE, Colour.PINK, Colour.AQUA, Colour.VIOLET, Colour.LIGHT_ORANGE, 
		Colour.BROWN, Colour.TAN
	};

	/**
	 * Derives a copy of format with the given overrides and returns its cached equivalent.
	 * Arguments left at their defaults (COLOR_DEFAULT, an unmatched alignment code, false
	 * orientation, null border) keep whatever format already had, which is how cells inherit row
	 * settings.
	 */
	protected static WritableCellFormat adjustFormat(
		WritableCellFormat format, 
		int alignment, 
		int color, 
		int bgColor,
		int verticalAlignment,
		boolean wrap,
		RowBorder rowBorder,
		boolean verticalOrientation
	) throws WriteException {
		// Works on a copy, because format may itself be a shared cached instance.
		WritableCellFormat ret = new WritableCellFormat(format);
		// Wrap is always overwritten, unlike the other properties, so a row's wrap setting never
		// carries down to its cells.
		ret.setWrap(wrap);
		
		if(color != COLOR_DEFAULT) {
			// A new font is built so the base format's font object is left untouched.
			WritableFont font = new WritableFont(ret.getFont());
			font.setColour(JXL_COLOURS[color]);
			ret.setFont(font);
		}
		
		if(bgColor != COLOR_DEFAULT) {
			ret.setBackground(JXL_COLOURS[bgColor]);
		}
		
		// Codes other than these three leave the inherited alignment in place.
		if(alignment == ALIGNMENT_CENTER) {
			ret.setAlignment(jxl.format.Alignment.CENTRE);
		}
		
		if(alignment == ALIGNMENT_LEFT) {
			ret.setAlignment(jxl.format.Alignment.LEFT);
		}
		
		if(alignment == ALIGNMENT_RIGHT) {
			ret.setAlignment(jxl.format.Alignment.RIGHT);
		}
		
		if(verticalAlignment == VERTICAL_ALIGNMENT_BOTTOM) {
			ret.setVerticalAlignment(VerticalAlignment.BOTTOM);
		}

		if(verticalAlignment == VERTICAL_ALIGNMENT_MIDDLE) {
			ret.setVerticalAlignment(VerticalAlignment.CENTRE);
		}

		if(verticalAlignment == VERTICAL_ALIGNMENT_TOP) {
			ret.setVerticalAlignment(VerticalAlignment.TOP);
		}
		
		// Every derived format shrinks to fit, whatever the base format had.
		ret.setShrinkToFit(true);
		
		// false does not reset the orientation, so a cell cannot undo a row's vertical
		// orientation.
		if(verticalOrientation) {
			ret.setOrientation(Orientation.PLUS_90);
		}
		
		// A border object replaces all four sides in black. For example, if the row has a NORMAL
		// top and the cell's border has a null top, the cell ends up with no top border.
		if(rowBorder != null) {
			ret.setBorder(Border.TOP, toBorderLineStyle(rowBorder.getTop()), Colour.BLACK);
			ret.setBorder(Border.LEFT, toBorderLineStyle(rowBorder.getLeft()), Colour.BLACK);
			ret.setBorder(Border.RIGHT, toBorderLineStyle(rowBorder.getRight()), Colour.BLACK);
			ret.setBorder(Border.BOTTOM, toBorderLineStyle(rowBorder.getBottom()), Colour.BLACK);
		}

		return getCellFormat(ret);
	}
	
	/**
	 * Maps border names to line styles; null and unknown names give NONE.
	 */
	private static BorderLineStyle toBorderLineStyle(String value) {
		if(RowBorder.NORMAL_BORDER.equals(value)) {
			return BorderLineStyle.THIN;
		}
		
		if("BOLD_BORDER".equals(value)) {
			return BorderLineStyle.THICK;
		}

		if("TWIN_BORDER".equals(value)) {
			return BorderLineStyle.DOUBLE;
		}

		if("DOT_BORDER".equals(value)) {
			return BorderLineStyle.DOTTED;
		}

		return BorderLineStyle.NONE;
	}
	
	public static void writeXlsReport(DataTable table, OutputStream out) throws Exception {
		// Wraps the single table in an array so it shares the multi-table path.
		writeXlsReport(new DataTable[] { table }, out);
	}
	
	public static void writeXlsReport(DataTable[] tables, OutputStream out) throws Exception {
		// Clears the format cache so formats from an earlier workbook on this thread are not
		// reused.
		threadLocal.set(null);

		WritableWorkbook workbook = null;
		boolean composed = false;
		
		try {
			workbook = Workbook.createWorkbook(out);

			// An empty array still gets one empty "Report" sheet, so the workbook always has a
			// sheet.
			if(tables.length == 0) {
				workbook.createSheet("Report", 0);
			}
			
			for(int t=0; t<tables.length; t++) {
				writeXlsReport(tables[t], workbook);
			}
			// Reached only when every table was written, so writeAndClose receives false after any
			// exception.
			composed = true;
		} finally {
			// workbook is null here if createWorkbook threw.
			ExcelReportBuilder.writeAndClose(workbook, null, composed);
		}
	}

	/**
	 * Builds the report from a template workbook read from in. The table goes to a new first
	 * sheet, and each chart table is written into the template sheet that has the same name.
	 */
	public static void writeXlsReport(
	    DataTable table, OutputStream out, InputStream in, DataTable[] chartDataTables
   ) throws Exception {
		threadLocal.set(null);
		
		WritableWorkbook workbook = null;
		Workbook template = null;
		boolean composed = false;
		
		try {
			WritableCellFormat defaultFormat = ExcelUtil.getDefaultCellFormat();

			// The writable workbook starts as a copy of the template. The template is kept so
			// writeAndClose can release it.
			workbook = Workbook.createWorkbook(out, template = Workbook.getWorkbook(in));
			WritableSheet reportSheet = workbook.createSheet("Report", 0);
			
			writeXlsReport(table, reportSheet);
			
			// Uses the same number-format choice as the main sheet, but no border.
			WritableCellFormat dataFormat = new WritableCellFormat(
				table.getNumberFormat() != DataTable.INTEGER_NUMBER_FORMAT ? doubleNumberFormat : integerNumberFormat
			);
			dataFormat.setFont(new WritableFont(defaultFormat.getFont()));
			
			dataFormat.setShrinkToFit(true);
			dataFormat.setBackground(Colour.WHITE);

			WritableFont dataFont = new WritableFont(dataFormat.getFont());
			// White text on a white background keeps the chart data invisible on its sheet.
			dataFont.setColour(Colour.WHITE);

			dataFormat.setFont(dataFont);
			
			for(int t=0; t<chartDataTables.length; t++) {
				// The template must contain a sheet named after each chart table; otherwise
				// chartSheet is null and addCell fails.
				WritableSheet chartSheet = workbook.getSheet(chartDataTables[t].getName());

				// Only data rows are copied; each row r goes to sheet row r, with no offset for
				// headers.
				DataRow[] rows = (DataRow[]) chartDataTables[t].getDataRows().toArray(new DataRow[0]);
				
				for(int r=0; r<rows.length; r++) {
					DataCell[] cells = (DataCell[]) rows[r].getCells().toArray(new DataCell[0]);
					
					// Cells start at zero-based column 11 and ignore colspan, so cell c lands at
					// (11 + c, r).
					int col = 11;
					for(int c=0; c<cells.length; c++) {
						if(cells[c].isNumber()) {
							Double val = FormatUtil.parseNumber(cells[c].getContent());
							
							// Text that fails to parse as a number is kept as text. Null content
							// becomes "" here, unlike in drawTableData.
							if(val == null) {
								chartSheet.addCell(new Label(
									col + c, r, 
									cells[c].getContent() != null ? cells[c].getContent() : "", 
									dataFormat
								));
							} else {
								chartSheet.addCell(new jxl.write.Number(
									col + c, r, val.doubleValue(), 
						            dataFormat
							    ));
							}
						} else {
							chartSheet.addCell(new Label(
								col + c, r, 
								cells[c].getContent() != null ? cells[c].getContent() : "", 
								dataFormat
							));
						}
					}
				}
			}
			composed = true;
		} finally {
			ExcelReportBuilder.writeAndClose(workbook, template, composed);
		}
	}
	
	/**
	 * Appends the sheet after all existing ones, named "Report" when the table has no name.
	 */
	private static void writeXlsReport(DataTable table, WritableWorkbook workbook) throws Exception {
		writeXlsReport(table, workbook.createSheet(
			table.getName() != null ? table.getName() : "Report",
			workbook.getNumberOfSheets()
		));
	}

	
	/**
	 * Uses Excel format syntax: thousands separators, negatives in parentheses, and "_)" padding
	 * so that positives line up with them.
	 */
	private static NumberFormat doubleNumberFormat = new NumberFormat("#,##0.00_);(#,##0.00)");
	private static NumberFormat integerNumberFormat = new NumberFormat("#,##0_);(#,##0)");

	private static void writeXlsReport(DataTable table, WritableSheet sheet) throws Exception {
		// Widths apply to columns 0 upward in array order; columns beyond the array keep the sheet
		// default.
		if(table.getColumnWidth() != null) {
			for(int c=0; c<table.getColumnWidth().length; c++) {
				sheet.setColumnView(c, table.getColumnWidth()[c]);
			}
		}
		
		WritableCellFormat defaultFormat = ExcelUtil.getDefaultCellFormat();

		WritableFont headerFont = new WritableFont(defaultFormat.getFont());
		
		headerFont.setColour(Colour.BLACK);
		headerFont.setBoldStyle(WritableFont.BOLD);
		
		WritableCellFormat headerFormat = new WritableCellFormat(defaultFormat);
		headerFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.BLACK);
		headerFormat.setShrinkToFit(true);
		headerFormat.setFont(headerFont);
		
		// Any number format other than INTEGER_NUMBER_FORMAT gets the two-decimal format.
		WritableCellFormat dataFormat = new WritableCellFormat(
			table.getNumberFormat() != DataTable.INTEGER_NUMBER_FORMAT ? doubleNumberFormat : integerNumberFormat
		);
		dataFormat.setFont(new WritableFont(defaultFormat.getFont()));
		
		dataFormat.setShrinkToFit(true);
		dataFormat.setBackground(Colour.WHITE);
		dataFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.BLACK);

		// Named formats from ExcelUtil may be missing, in which case a white, shrink-to-fit copy
		// of the default is used.
		WritableCellFormat reportHeaderFormat = ExcelUtil.getDefaultCellFormat("reportHeader");
		if(reportHeaderFormat == null) {
			reportHeaderFormat = new WritableCellFormat(defaultFormat);
			reportHeaderFormat.setShrinkToFit(true);
			reportHeaderFormat.setBackground(Colour.WHITE);
		}
		
		WritableCellFormat reportFooterFormat = ExcelUtil.getDefaultCellFormat("reportFooter");
		if(reportFooterFormat == null) {
			reportFooterFormat = new WritableCellFormat(defaultFormat);
			reportFooterFormat.setShrinkToFit(true);
			reportFooterFormat.setBackground(Colour.WHITE);
		}
		
		if(table.isHidden()) {
			sheet.getSettings().setHidden(true);
		}

		// Each call returns the next free sheet row, so the groups stack with no gap between them.
		int row = 0;

		DataRow[] rhrows = (DataRow[]) table.getReportHeaderRows().toArray(new DataRow[0]);
		row = drawTableData(sheet, rhrows, reportHeaderFormat, row);

		DataRow[] hrows = (DataRow[]) table.getHeaderRows().toArray(new DataRow[0]);
		row = drawTableData(sheet, hrows, headerFormat, row);

		DataRow[] drows = (DataRow[]) table.getDataRows().toArray(new DataRow[0]);
		row = drawTableData(sheet, drows, dataFormat, row);

		DataRow[] rfrows = (DataRow[]) table.getReportFooterRows().toArray(new DataRow[0]);
		row = drawTableData(sheet, rfrows, reportFooterFormat, row);
	}
	
	/**
	 * Writes one row group starting at sheet row row and returns the row after it. layout is a
	 * grid of rows.length by the first row's total colspan. Each cell takes the first free column
	 * in its row and marks its colspan × rowspan block, so spans from earlier rows push later
	 * cells to the right. For example, if row 0 is A (rowspan 2), B, C, then row 1 being D, E
	 * places D at column 1 and E at column 2.
	 */
	private static int drawTableData(
		WritableSheet sheet, DataRow[] rows, WritableCellFormat defaultFormat, int row
	) throws Exception {
		int rowHeight = ExcelUtil.getDefaultRowHeight();
		
		DataCell[][] layout = null;
		for(int r=0, col=0; r<rows.length; r++) {
			DataCell[] cells = (DataCell[]) rows[r].getCells().toArray(new DataCell[0]);
			
			// Row-level format: row alignment, border and orientation are applied; colours stay
			// default and wrap is false.
			WritableCellFormat rowFormat = adjustFormat(
				defaultFormat, 
				rows[r].getAlignment(), 
				COLOR_DEFAULT, 
				COLOR_DEFAULT,
				rows[r].getVerticalAlignment(),
				false,
				rows[r].getRowBorder(),
				rows[r].isVerticalOrientation()
			);
			
			// The grid width comes from row 0 only. A later row, or a span, reaching past it or
			// past the last row of the group throws ArrayIndexOutOfBoundsException.
			if(r == 0) {
				int ncol = 0;
				for(int c=0; c<cells.length; c++) {
					ncol += cells[c].getColspan();
				}
				
				layout = new DataCell[rows.length][ncol];
			}
			
			if(rows[r].getRowHeight() != 0) {
				// The sheet row height is set to 10 times the DataRow height.
				sheet.setRowView(row, rows[r].getRowHeight() * 10);
			}
			
			boolean hasColspan = false;
			for(int c=0; c<cells.length; c++) {
				// Cell settings are layered on the row format, so non-default cell values override
				// the row ones.
				WritableCellFormat cellFormat = adjustFormat(
					rowFormat, 
					cells[c].getAlignment(), 
					cells[c].getColor(), 
					cells[c].getBgColor(),
					cells[c].getVerticalAlignment(),
					cells[c].isWrap(),
					cells[c].getCellBorder(),
					cells[c].isVerticalOrientation()
				);
				
				// next column not yet taken by a spanning cell
				for(int i=0; i<layout[r].length; i++) {
					if(layout[r][i] == null) {
						col = i;
						break;
					}
				}
				
				for(int i=0; i<cells[c].getColspan(); i++) {
					for(int j=0; j<cells[c].getRowspan(); j++) {
						layout[r+j][col+i] = cells[c];
					}
				}
				
				if(cells[c].getColspan() > 1) {
					hasColspan = true;
				}
				
				// Merges from (col, row) to (col + colspan − 1, row + rowspan − 1); for example,
				// colspan 3 and rowspan 2 at (1, 5) merge (1, 5) to (3, 6).
				if(cells[c].getRowspan() > 1 || cells[c].getColspan() > 1) {
					sheet.mergeCells(
						col, 
						row, 
						col + cells[c].getColspan() - 1, 
						row + cells[c].getRowspan() - 1
					);
				}
				
				if(cells[c].isNumber()) {
					// Content that does not parse as a number is written as a label.
					Double val = FormatUtil.parseNumber(cells[c].getContent());
					
					if(val != null) {
						sheet.addCell(new jxl.write.Number(
							col, row, val.doubleValue(), 
				            cellFormat
					    ));
					} else {
						sheet.addCell(new Label(
							col, 
							row, 
							cells[c].getContent(), 
							cellFormat
						));
					}
				} else {
					sheet.addCell(new Label(
					    col, 
						row, 
						cells[c].getContent(), 
						cellFormat
					));
				}
			}
			
			// Rows with an explicit height keep it; any other row that holds a column span gets
			// the configured default height.
			if(rows[r].getRowHeight() == 0 && hasColspan) {
				sheet.setRowView(row, rowHeight);
			}
			
			// Exactly one sheet row per DataRow; rows covered by a rowspan are still separate
			// DataRows in the list.
			row++;
		}
		return row;
	}
}
