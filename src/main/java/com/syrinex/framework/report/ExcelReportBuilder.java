/*
 * Fills the first sheet of an Excel template from ReportData, using JExcelApi. Template cells hold
 * $P{name} placeholders for report parameters and $F{name} placeholders for record fields. The
 * rows from the first to the last row with a field placeholder form a block, which is repeated
 * once per record; every other row only has its parameters replaced. writeReport(File) copies the
 * template onto the output stream, fills sheet 0 through writeReport(sheet), and finishes with
 * writeAndClose. The field-row range is stored per thread so that the adjustment, which runs last,
 * can find the filled blocks.
 */
package com.syrinex.framework.report;

import com.syrinex.framework.util.FormatUtil;
import com.syrinex.framework.util.StringUtil;
import com.syrinex.framework.web.ThreadLocalServletFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import jxl.Cell;
import jxl.Range;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ExcelReportBuilder implements IReportBuilder {
	protected static final Logger logger = LogManager.getLogger(ExcelReportBuilder.class);
	
	public static final String VARIABLE_CHAR_0 = "$";
	public static final String VARIABLE_CHAR_1 = "{";
	public static final String VARIABLE_CHAR_2 = "}";
	private IExcelReportAdjustment adjustment = null;
	
	public void setAdjustment(IExcelReportAdjustment adjustment) {
		this.adjustment = adjustment;
	}

	/**
	 * The type letter selects the source: P reads ReportData.getReportParameter, F reads
	 * ReportData.getReportField for one record. A null value is written as NULL_VALUE.
	 */
	public static final String VARIABLE_PARAMETER = "P";
	public static final String VARIABLE_FIELD = "F";
	public static final String NULL_VALUE = "";
	public static String toVariable(String type, String name) {
		return VARIABLE_CHAR_0 + type + VARIABLE_CHAR_1 + name + VARIABLE_CHAR_2;
	}
	/**
	 * Returns a copy of base in which each list of extra is appended to the list under the same
	 * key. The copy is shallow, so a list already in base is the list that gets extended.
	 */
	public static Map mergeVariableMap(Map base, Map extra) {
		Map ret = new HashMap(base);
		String[] keys = (String[])extra.keySet().toArray(new String[0]);
		for(int k=0; k<keys.length; k++) {
			List lst = (List)ret.get(keys[k]);
			if(lst == null) {
				ret.put(keys[k], lst = new ArrayList());
			}
			lst.addAll((List)extra.get(keys[k]));
		}
		return ret;
	}
	/**
	 * Maps each upper-cased type to its names, in order and keeping duplicates. "$P{title}
	 * $f{qty}" splits into $,P,{,title,},space,$,f,{,qty,} and gives {P=[title], F=[qty]}. A $ not
	 * followed by type, {, name, } is skipped, and so is a blank type or name.
	 */
	public static Map parseVariableString(String s) {
		Map ret = new HashMap();
		StringTokenizer tok = new StringTokenizer(s, "${}", true);
		String[] toks = new String[tok.countTokens()];
		for(int i=0; i<toks.length; i++) {
			toks[i] = tok.nextToken();
		}
		for(int i=0; i<toks.length; i++) {
			if(VARIABLE_CHAR_0.equals(toks[i])) {
				if(i+4 < toks.length && VARIABLE_CHAR_1.equals(toks[i+2]) && VARIABLE_CHAR_2.equals(toks[i+4])) {
					toks[i+1] = toks[i+1].toUpperCase();
					if(!toks[i+1].trim().equals("") && !toks[i+3].trim().equals("")) {
						List lst = (List)ret.get(toks[i+1]);
						if(lst == null) {
							ret.put(toks[i+1], lst = new ArrayList());
						}
						lst.add(toks[i+3]);
					}
				}
			}
		}
		return ret;
	}
	private static void replaceCell(WritableSheet sheet, Cell cell, ReportData data) throws Exception {
		replaceCell(sheet, cell, data, 0);
	}
	/**
	 * Substitutes each placeholder, taking fields from record index row, then writes a new cell at
	 * the same position with the template cell's format. Blank cells and cells with no P or F
	 * placeholder are left as they are.
	 */
	private static void replaceCell(WritableSheet sheet, Cell cell, ReportData data, int row) throws Exception {
		String str = cell.getContents();
		if(str == null || str.trim().equals("")) {
			return;
		}
		Map varMap = parseVariableString(str);
		List plst = (List)varMap.get(VARIABLE_PARAMETER);
		List flst = (List)varMap.get(VARIABLE_FIELD);
		if(plst == null && flst == null) return;
		if(plst != null) {
			for(int p=0, ps=plst.size(); p<ps; p++) {
				String pname = (String)plst.get(p);
				String pval = data.getReportParameter(pname);
				str = StringUtil.replace(str, toVariable(VARIABLE_PARAMETER, pname), pval == null?NULL_VALUE:pval);
			}
		}
		if(flst != null) {
			for(int f=0, fs=flst.size(); f<fs; f++) {
				String fname = (String)flst.get(f);
				String fval = data.getReportField(row, fname);
				str = StringUtil.replace(str, toVariable(VARIABLE_FIELD, fname), fval == null?NULL_VALUE:fval);
			}
		}
		// Text that FormatUtil.parseNumber accepts after substitution is written as a numeric
		// cell; any other text stays a label.
		Double dval = FormatUtil.parseNumber(str);
		if(dval != null) {
			if(cell.getCellFormat() == null)
				sheet.addCell(new jxl.write.Number(cell.getColumn(), cell.getRow(), dval.doubleValue()));
			else
				sheet.addCell(new jxl.write.Number(cell.getColumn(), cell.getRow(), dval.doubleValue(), cell.getCellFormat()));
		} else {
			if(cell.getCellFormat() == null)
				sheet.addCell(new Label(cell.getColumn(), cell.getRow(), str));
			else
				sheet.addCell(new Label(cell.getColumn(), cell.getRow(), str, cell.getCellFormat()));
		}
	}
	/**
	 * Returns {extra columns, extra rows} of the merge whose top-left cell is this cell, or null.
	 * A merge over B2:D3 gives {2, 1}.
	 */
	public static int[] getCellSpan(Sheet sheet, Cell cell) {
		Range range = getCellMerge(sheet, cell);
		if(range != null) {
			return new int[] {
				range.getBottomRight().getColumn() - range.getTopLeft().getColumn(),
				range.getBottomRight().getRow() - range.getTopLeft().getRow(),
			};
		} else return null;
	}
	public static Range getCellMerge(Sheet sheet, Cell cell) {
		Range[] ranges = sheet.getMergedCells();
		for(int i=0; i<ranges.length; i++) {
			if(ranges[i].getTopLeft().getRow() == cell.getRow() && ranges[i].getTopLeft().getColumn() == cell.getColumn()) {
				return ranges[i];
			}
		}
		return null;
	}
	public boolean isRequiredRecords() {
		return false;
	}
	public void writeReport(ReportData data, File templateFile, OutputStream out) throws Exception {
		WritableWorkbook workbook = null;
		Workbook template = null;
		// composed records whether filling finished, so that writeAndClose lets a filling
		// exception win over failures in write or close.
		boolean composed = false;
		try {
			workbook = Workbook.createWorkbook(out, template = Workbook.getWorkbook(templateFile));
			WritableSheet sheet = workbook.getSheet(0);
			writeReport(data, sheet);
			composed = true;
		} finally {
			writeAndClose(workbook, template, composed);
		}
	}
	/**
	 * Writes and closes the workbook, then closes its template if there is one. They run even
	 * after a failure (composed false), whose exception is then the one that propagates; after a
	 * success their own exceptions propagate.
	 */
	public static void writeAndClose(WritableWorkbook workbook, Workbook template, boolean composed) throws Exception {
		try {
			workbook.write();
		} catch(Exception e) {
			if(composed) throw e;
		}
		try {
			workbook.close();
		} catch(Exception e) {
			if(composed) throw e;
		} finally {
			if(template != null) template.close();
		}
	}
	/**
	 * Holds {startRow, endRow} of the field block for the current thread. writeReport(sheet) sets
	 * it and adjustments read it through getCurrentFieldRows.
	 */
	private static ThreadLocal fieldRowsThreadLocal = ThreadLocalServletFilter.newThreadLocal();
	protected static int[] getCurrentFieldRows() {
		return (int[])fieldRowsThreadLocal.get();
	}
	public void writeReport(ReportData data, WritableSheet sheet) throws Exception {
		// Both stay -1 when no cell has a field placeholder. The parameter loop over the rows
		// after endRow then covers the whole sheet, and the record steps are skipped.
		int startRow = -1;
		int endRow = -1;
		// find the data row set
		for(int r=0, rows=sheet.getRows(); r<rows; r++) {
			Cell[] cells = sheet.getRow(r);
			for(int c=0; c<cells.length; c++) {
				Map varMap = parseVariableString(cells[c].getContents());
				List flst = (List)varMap.get(VARIABLE_FIELD);
				if(flst != null && flst.size()>0) {
					if(startRow < 0) startRow = r;
					endRow = r;
				}
			}
		}
		fieldRowsThreadLocal.set(new int[] {startRow, endRow});
		// span map
		Map spanMap = new HashMap();
		// Merges inside the block are keyed by column and by row offset within the block, so that
		// each copied block can be merged again at the same offsets.
		if(startRow >= 0) {
			for(int r=startRow; r<=endRow; r++) {
				Cell[] cells = sheet.getRow(r);
				for(int c=0; c<cells.length; c++) {
					int[] span = getCellSpan(sheet, cells[c]);
					if(span != null) {
						spanMap.put("[" + c + "][" + (r - startRow) + "]", span);
					}
				}
			}
		}
		logger.debug("data row from " + startRow + " to " + endRow);
		// update parameters
		for(int r=0; r<startRow; r++) {
			Cell[] cells = sheet.getRow(r);
			for(int c=0; c<cells.length; c++) {
				replaceCell(sheet, cells[c], data);
			}
		}
		for(int r=endRow+1, rows=sheet.getRows(); r<rows; r++) {
			Cell[] cells = sheet.getRow(r);
			for(int c=0; c<cells.length; c++) {
				replaceCell(sheet, cells[c], data);
			}
		}
		// insert rows
		if(startRow >= 0) for(int d=0, ds=data.getRecordList().size()-1, nrow = endRow - startRow + 1; d<ds; d++) {
			for(int r=startRow; r<=endRow; r++) {
				int nr = r + nrow;
				sheet.insertRow(nr);
				Cell[] cells = sheet.getRow(r);
				for(int c=0; c<cells.length; c++) {
					if(cells[c].getCellFormat() == null)
						sheet.addCell(new Label(c, nr, cells[c].getContents()));
					else
						sheet.addCell(new Label(c, nr, cells[c].getContents(), cells[c].getCellFormat()));
				}
			}
		}
		// update data rows
		if(startRow >= 0) for(int d=0, row=startRow, ds=data.getRecordList().size(); d<ds; d++) {
			for(int r=0, nr = endRow - startRow + 1; r<nr; r++) {
				Cell[] cells = sheet.getRow(row++);
				for(int c=0; c<cells.length; c++) {
					try {
						// Block 0 keeps the template's merges; the later blocks have them created
						// again from spanMap.
						if(d > 0) {
							int[] span = (int[])spanMap.get("[" + c + "][" + r + "]");
							if(span != null) sheet.mergeCells(c, row-1, c+span[0], row-1+span[1]);
						}
						replaceCell(sheet, cells[c], data, d);
					} catch(Exception e) {
						logger.debug("replaceCell[" + cells[c].getContents() + "][" + data.getReportRecordList().get(d) + "]", e);
					}
				}
			}
		}
		// remove data rows without records
		if(startRow >= 0 && data.getRecordList().size() == 0) for(int r=endRow; r>=startRow; r--) {
			sheet.removeRow(r);
		}
		// adjust
		if(adjustment != null) adjustment.adjust(data, sheet);
	}
	public static void main(String[] args) {
		OutputStream out = null;
		ExcelReportBuilder test = new ExcelReportBuilder();
		try {
			out = new FileOutputStream("d:/test.xls");
			test.writeReport(ReportData.getTestData(), new File("d:/tp1.xls"), out);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch(Exception e) {}
		}		
	}
}
