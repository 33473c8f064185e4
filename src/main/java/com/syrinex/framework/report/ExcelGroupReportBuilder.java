/*
 * Expands an Excel template sideways into one block of columns per data group, then passes the
 * sheet to the parent builder to fill in the remaining variables. writeReport scans the first
 * sheet for G, FG and SUM variables, has ReportData build a nested group tree, and measures each
 * level's column width from its template cell. getGroupLevelList flattens one tree level,
 * getGroupSpan counts the columns a group needs, and composeGroupField rewrites FG and SUM
 * variables into keys built from a group's values. Template columns are copied into newly inserted
 * columns, and the template group block is removed at the end.
 */
package com.syrinex.framework.report;

import com.syrinex.framework.util.StringUtil;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.Range;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class ExcelGroupReportBuilder extends ExcelReportBuilder {
	public static int getGroupLevelCount(List groupList, int currentLevel, int returnLevel) {
		return getGroupLevelList(groupList, currentLevel, returnLevel, false).size();
	}
	
	/**
	 * Returns the groups at depth returnLevel in tree order; with levelSplit, an Integer equal to
	 * the depth is appended after each ancestor's subtree. For top groups A (children a1, a2) and
	 * B (child b1), returnLevel 1 gives [a1, a2, 0, b1, 0]; returnLevel 0 returns groupList itself
	 * with no markers.
	 */
	public static List getGroupLevelList(List groupList, int currentLevel, int returnLevel, boolean levelSplit) {
		if(currentLevel == returnLevel) {
			return groupList;
		}
		List ret = new ArrayList();
		int gs = groupList.size();
		for(int g=0; g<gs; g++) {
			ReportData.DataGroup dg = (ReportData.DataGroup)groupList.get(g);
			ret.addAll(getGroupLevelList(dg.getChildList(), currentLevel + 1, returnLevel, levelSplit));
			if(levelSplit) {
				ret.add(new Integer(currentLevel));
			}
		}
		return ret;
	}
	
	/**
	 * A group's width is its own level width plus its children's widths minus one child-level
	 * width. With levelSpan {3, 2} and two leaf children of width 2, the span is 3 + 4 - 2 = 5:
	 * two child blocks plus one trailing parent column.
	 */
	public static int getGroupSpan(ReportData.DataGroup dg, int currentLevel, int[]levelSpan) {
		int ret = levelSpan[currentLevel];
		if(currentLevel + 1 < levelSpan.length) {
			ret += getGroupSpan(dg.getChildList(), currentLevel + 1, levelSpan) - levelSpan[currentLevel + 1];
		}
		return ret;
	}
	
	/**
	 * Sums the spans of every group in the list; an empty list gives 0.
	 */
	public static int getGroupSpan(List groupList, int currentLevel, int[]levelSpan) {
		int ret = 0;
		int gs = groupList.size();
		for(int g=0; g<gs; g++) {
			ret += getGroupSpan((ReportData.DataGroup)groupList.get(g), currentLevel, levelSpan);
		}
		return ret;
	}
	
	/**
	 * FG variables need a non-null dg; with a null dg, only SUM variables can be rewritten.
	 */
	public static String composeGroupField(String str, ReportData.DataGroup dg, String[] groupFields, String[] rowFields) {
		String ret = str;
		
		Map varMap = ExcelReportBuilder.parseVariableString(ret);
		List fgList = (List)varMap.get("FG");
		if(fgList != null) {
			int s = fgList.size();
			for(int i=0; i<s; i++) {
				String var = (String)fgList.get(i);
				// Each FG variable becomes the field variable var[[v1][v2]...], holding the
				// group's value for each group field in order.
				String nvar = var + "[";
				for(int g=0; g<groupFields.length; g++) {
					nvar += "[" + dg.getGroupFieldMap().get(groupFields[g]) + "]";
				}
				nvar += "]";
				ret = StringUtil.replace(ret, ExcelReportBuilder.toVariable("FG", var), ExcelReportBuilder.toVariable(VARIABLE_FIELD, nvar));
			}
		}
		
		List sumList = (List)varMap.get("SUM");
		if(sumList != null) {
			int s = sumList.size();
			for(int i=0; i<s; i++) {
				String var = (String)sumList.get(i);
				String nvar = var;
				boolean isFieldSum = false;
				// In an argument list such as Amount[Region,Month], row fields keep their names
				// and other fields become dg's values, or are dropped when dg is null. With Month
				// a row field and Region East, this gives Amount[[East][Month]].
				if(nvar.indexOf("[") > 0) {
					String[] sfields = nvar.substring(nvar.indexOf("[")+1, nvar.length()-1).split(",");
					nvar = nvar.substring(0, nvar.indexOf("[")+1);
					for(int f=0; f<sfields.length; f++) {
						if(Arrays.asList(rowFields).contains(sfields[f])) {
							isFieldSum = true;
							nvar += "[" + sfields[f] + "]";
						}
						else if(dg != null) {
							nvar += "[" + dg.getGroupFieldMap().get(sfields[f]) + "]";
						}
					}
					nvar += "]";
				}
				// Any row field in the list makes the sum a per-row field variable; otherwise it
				// becomes a parameter variable.
				if(isFieldSum) {
					ret = StringUtil.replace(ret, ExcelReportBuilder.toVariable("SUM", var), ExcelReportBuilder.toVariable(VARIABLE_FIELD, nvar));
				}
				else {
					ret = StringUtil.replace(ret, ExcelReportBuilder.toVariable("SUM", var), ExcelReportBuilder.toVariable(VARIABLE_PARAMETER, nvar));
				}
			}
		}
		
		return ret; 
	}
	
	@Override
	public void writeReport(ReportData data, File templateFile, OutputStream out) throws Exception {
		WritableWorkbook workbook = null;
		Workbook template = null;
		boolean composed = false;
		try {
			//create workbook
			workbook = Workbook.createWorkbook(out, template = Workbook.getWorkbook(templateFile));
			WritableSheet sheet = workbook.getSheet(0);

			HashMap groupCellMap = new HashMap();
			Map varMap = new HashMap(); 
			int startRow = -1;
			int endRow = -1;
			int rs = sheet.getRows();
			
			for(int r=0; r<rs; r++) {
				Cell[] cells = sheet.getRow(r);
				int cs = cells.length;
				for(int c=0; c<cs; c++) {
					Map cellVarMap = ExcelReportBuilder.parseVariableString(cells[c].getContents());
					varMap = ExcelReportBuilder.mergeVariableMap(varMap, cellVarMap);
					// Each group field maps to the template cell holding its first G variable.
					// Data rows run from the first to the last row holding an FG or SUM variable.
					if(cellVarMap.get("G") != null) {
						groupCellMap.put(((List)cellVarMap.get("G")).get(0), cells[c]);
					}
					List flst = (List)cellVarMap.get("FG");
					List slst = (List)cellVarMap.get("SUM");
					if((flst != null && flst.size() > 0) || (slst != null && slst.size() > 0)) {
						if(startRow < 0) {
							startRow = r;
						}
						endRow = r;
					}
				}
			}
			
			logger.debug("varMap=" + varMap);
			// The template must hold at least one G variable and one field variable for these
			// lists to exist.
			String[] groupFields = (String[])((List)varMap.get("G")).toArray(new String[0]);
			String[] rowFields = (String[])((List)varMap.get(VARIABLE_FIELD)).toArray(new String[0]);
			ReportData gdata = data.composeGroupReportData(
				groupFields, 
				rowFields, 
				varMap.get("FG") != null? (String[])((List)varMap.get("FG")).toArray(new String[0]): new String[0], 
				varMap.get("SUM") != null? (String[])((List)varMap.get("SUM")).toArray(new String[0]): new String[0]
			);
			logger.debug("groupList=" + gdata.getGroupList());
			logger.debug("recordList=" + gdata.getRecordList());
			logger.debug("paramMap=" + gdata.getParameterMap());
			
			//log group count per level
			for(int g=0; g<groupFields.length; g++) {
				logger.debug(groupFields[g] + "[level=" + g + ", count=" + getGroupLevelCount(gdata.getGroupList(), 0, g) + "]");
			}

			//compute level span
			int[] levelSpan = new int[groupFields.length];
			// levelSpan[g] is the column width of level g's template cell including its merge; if
			// getCellSpan returns null, the width stays 0.
			for(int g=0; g<groupFields.length; g++) {
				Cell gcell = (Cell)groupCellMap.get(groupFields[g]);
				int[] span = getCellSpan(sheet, gcell);
				if(span != null) {
					levelSpan[g] = span[0] + 1;
				}
			}
			
			// New columns go just right of the first level's template block.
			int startCol = ((Cell)groupCellMap.get(groupFields[0])).getColumn() + levelSpan[0];
			int nspan = getGroupSpan(gdata.getGroupList(),0, levelSpan);
			logger.debug("span=" + nspan);
			
			// Each insert at the same index pushes the earlier new columns right, giving nspan
			// blank columns that carry the group rows' formats.
			for(int i=0; i<nspan; i++) {
				sheet.insertColumn(startCol);

				for(int g=0; g<groupFields.length; g++) {
					Cell gcell = (Cell)groupCellMap.get(groupFields[g]);
					if(gcell.getCellFormat() != null) {
						sheet.addCell(new Label(startCol, gcell.getRow(), "", gcell.getCellFormat()));
					}
				}
			}
		
			//compose data
			ReportData.DataGroup lastDg = null;
			// Level markers and groups share glst: the Integer cast succeeds for a marker, which
			// is handled here, while a DataGroup makes it throw and is handled in the catch block.
			for(int g=0; g<groupFields.length; g++) {
				Cell gcell = (Cell)groupCellMap.get(groupFields[g]);
				List glst = getGroupLevelList(gdata.getGroupList(), 0, g, true);
				int col = startCol;
				int s = glst.size();
				for(int i=0; i<s; i++) {
					try {
						//previous group name cell
						int level = ((Integer)glst.get(i)).intValue();
						// After the children of a parent one level up, the parent's extra header
						// cell to the right of the child block is copied along with its merge.
						if(level == g - 1 && levelSpan[g-1] > levelSpan[g]) {
							Cell cell = sheet.getCell(gcell.getColumn() + levelSpan[g], gcell.getRow()); 
							if(cell.getCellFormat() != null) {
								sheet.addCell(new Label(col, cell.getRow(), cell.getContents(), cell.getCellFormat()));
							}
							else {
								sheet.addCell(new Label(col, cell.getRow(), cell.getContents()));
							}
							int[] span = getCellSpan(sheet, cell);
							if(span != null) {
								sheet.mergeCells(col, cell.getRow(), col+span[0], cell.getRow()+span[1]);
							}
						}

						// The parent's trailing template columns, those beyond the child block,
						// are filled for each data row and composed against lastDg, the last group
						// written.
						for(int r=startRow; r<=endRow; r++) {
							for(int c=0; c<levelSpan[level] - levelSpan[level + 1]; c++) {
								Cell cell = sheet
									.getCell(gcell.getColumn() + levelSpan[level + 1] + c, r);
								String val = composeGroupField(cell.getContents(), lastDg, groupFields, rowFields);
								if(cell.getCellFormat() == null) {
									sheet.addCell(new Label(col + c, r, val));
								}
								else {
									sheet.addCell(new Label(col + c, r, val, cell.getCellFormat()));
								}
							}
						}
						
						col += levelSpan[level] - levelSpan[level + 1];
					}
					catch(ClassCastException e) {
						// Writes the group name across all its columns and, at the deepest level,
						// copies the first levelSpan[g] template columns of each data row composed
						// against this group.
						ReportData.DataGroup dg = (ReportData.DataGroup)glst.get(i);
						lastDg = dg;
						if(gcell.getCellFormat() == null) {
							sheet.addCell(new Label(col, gcell.getRow(), dg.getName()));
						}
						else {
							sheet.addCell(new Label(col, gcell.getRow(), dg.getName(), gcell.getCellFormat()));
						}
						
						int span = getGroupSpan(dg, g, levelSpan);
						if(span > 1) {
							sheet.mergeCells(col, gcell.getRow(), col + span - 1, gcell.getRow());
						}
						if(g == groupFields.length - 1) {
							for(int r=startRow; r<=endRow; r++) {
								for(int c=0; c<levelSpan[g]; c++) {
									Cell cell = sheet.getCell(gcell.getColumn() + c, r);
									String val = composeGroupField(cell.getContents(), dg, groupFields, rowFields);
									if(cell.getCellFormat() == null) {
										sheet.addCell(new Label(col + c, r, val));
									}
									else {
										sheet.addCell(new Label(col + c, r, val, cell.getCellFormat()));
									}
								}
							}
						}

						col += span;
					}
				}
			}			
			
			//compose row variables
			for(int r=startRow; r<=endRow; r++) {
				// Cells still holding SUM variables, such as template columns outside the group
				// block, are rewritten with no group, so only row fields stay in their keys.
				Cell[] cells = sheet.getRow(r);
				for(int c=0; c<cells.length; c++) {
					String str = cells[c].getContents();
					Map vmap = ExcelReportBuilder.parseVariableString(str);
					
					//compose TOTAL sub rows 
					List slst = (List)vmap.get("SUM");
					if(slst != null) {
						int s = slst.size();

						for(int i=0; i<s; i++) {
							String val = composeGroupField(cells[c].getContents(), null, groupFields, rowFields);
							if(cells[c].getCellFormat() == null) {
								sheet.addCell(new Label(cells[c].getColumn(), cells[c].getRow(), val));
							}
							else {
								sheet.addCell(new Label(cells[c].getColumn(), cells[c].getRow(), val, cells[c].getCellFormat()));
							}
						}
					}
				}
			}
			
			//remove group cells
			int delCol = ((Cell)groupCellMap.get(groupFields[0])).getColumn();
			// Merges in the template block are undone first; removing at one index then deletes
			// levelSpan[0] consecutive columns, because each removal shifts the next column into
			// place.
			for(int i=0; i<levelSpan[0]; i++) {
				Cell[] cells = sheet.getColumn(delCol + i);
				for(int c=0; c<cells.length; c++) {
					Range range = getCellMerge(sheet, cells[c]);
					if(range != null) {
						sheet.unmergeCells(range);
					}
				}
			}
			for(int i=0; i<levelSpan[0]; i++) {
				sheet.removeColumn(delCol);
			}
			
			//compose by non collection data report
			super.writeReport(gdata, sheet);
			// composed is set only after the parent builder has filled gdata's variables into the
			// sheet, and it is passed to writeAndClose.
			composed = true;
		}
		catch(Exception e) {
			// A failure is rethrown after writing and closing the workbook, and out is left open
			// for the caller.
			throw e;
		}
		finally {
			writeAndClose(workbook, template, composed);
		}
	}
}
