package com.syrinex.framework.report;

import jxl.Cell;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;

/**
 * Leaves only thin left and right borders on the data rows, so that no horizontal lines separate
 * the records.
 */
public class NoRowLineExcelReportAdjustment implements IExcelReportAdjustment {
	public void adjust(ReportData data, WritableSheet sheet) throws Exception {
		// Relies on the field rows recorded by the writeReport call on this thread. Record r's
		// block starts at frows[0] + r * nrow; a template without field rows has no block.
		int[] frows = ExcelReportBuilder.getCurrentFieldRows();
		int nrow = frows[1] - frows[0] + 1;
		WritableCellFormat[][] formats = new WritableCellFormat[nrow][];
		if(frows[0] >= 0) for(int r=0, rs=data.getRecordList().size(); r<rs; r++) {
			for(int i=0; i<nrow; i++) {
				Cell[] cells = sheet.getRow(frows[0] + r * nrow + i);
				// set no border format, once per row of the record's block
				if(formats[i] == null) {
					formats[i] = new WritableCellFormat[cells.length];
					for(int c=0; c<cells.length; c++) {
						if(cells[c].getCellFormat() != null) {
							formats[i][c] = new WritableCellFormat(cells[c].getCellFormat());
							boolean left = false;
							boolean right = false;
							// A cell with any border on all sides, or a left or right border, gets
							// a thin line on that side. Cells without a format are left unchanged.
							if(BorderLineStyle.NONE.equals(formats[i][c].getBorder(Border.ALL))) {
								if(!BorderLineStyle.NONE.equals(formats[i][c].getBorder(Border.LEFT))) left = true;
								if(!BorderLineStyle.NONE.equals(formats[i][c].getBorder(Border.RIGHT))) right = true;
							} else {
								right = true; left = true;
							}
							formats[i][c].setBorder(Border.ALL, BorderLineStyle.NONE);
							if(left) formats[i][c].setBorder(Border.LEFT, BorderLineStyle.THIN);
							if(right) formats[i][c].setBorder(Border.RIGHT, BorderLineStyle.THIN);
						}
					}
				}
				// set formats
				for(int c=0; c<cells.length; c++) {
					if(formats[i][c] != null) ((WritableCell)cells[c]).setCellFormat(formats[i][c]);
				}
			}
		}
	}
}
