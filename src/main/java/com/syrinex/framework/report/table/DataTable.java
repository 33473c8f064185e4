/*
 * Collects the rows of one named table in four ordered lists: report header, column header, data
 * and report footer rows, together with column widths, a hidden flag and a number format code.
 * Rows are appended through the add methods. Getters return the live lists and setters swap in the
 * caller's list, so a replaced list receives later additions.
 */
package com.syrinex.framework.report.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataTable implements Serializable {

  private static final long serialVersionUID = 1252497384752297664L;
  private String name;
  @SuppressWarnings("rawtypes")
  private List reportHeaderRows = new ArrayList();
  @SuppressWarnings("rawtypes")
  private List reportFooterRows = new ArrayList();
  @SuppressWarnings("rawtypes")
  private List headerRows = new ArrayList();
  @SuppressWarnings("rawtypes")
  private List dataRows = new ArrayList();
  private boolean hidden;
  /**
   * Number format codes for the numberFormat field; the table itself only stores the chosen code.
   */
  public static final int DEFAULT_NUMBER_FORMAT = 0;
  public static final int DOUBLE_NUMBER_FORMAT = 1;
  public static final int INTEGER_NUMBER_FORMAT = 2;
  private int numberFormat = DEFAULT_NUMBER_FORMAT;
  /**
   * Stays null until setColumnWidth is called; the array is kept as given.
   */
  private int[] columnWidth;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @SuppressWarnings("rawtypes")
  public List getHeaderRows() {
    return headerRows;
  }

  @SuppressWarnings("rawtypes")
  public void setHeaderRows(List headerRows) {
    this.headerRows = headerRows;
  }

  @SuppressWarnings("rawtypes")
  public List getDataRows() {
    return dataRows;
  }

  @SuppressWarnings("rawtypes")
  public void setDataRows(List dataRows) {
    this.dataRows = dataRows;
  }

  /**
   * Appends at the end, so header rows keep insertion order; the same DataRow may be added more
   * than once.
   */
  @SuppressWarnings("unchecked")
  public void addHeaderRow(DataRow row) {
    headerRows.add(row);
  }

  @SuppressWarnings("unchecked")
  public void addDataRow(DataRow row) {
    dataRows.add(row);
  }

  @SuppressWarnings("rawtypes")
  public List getReportHeaderRows() {
    return reportHeaderRows;
  }

  @SuppressWarnings("rawtypes")
  public void setReportHeaderRows(List reportHeaderRows) {
    this.reportHeaderRows = reportHeaderRows;
  }

  @SuppressWarnings("rawtypes")
  public List getReportFooterRows() {
    return reportFooterRows;
  }

  @SuppressWarnings("rawtypes")
  public void setReportFooterRows(List reportFooterRows) {
    this.reportFooterRows = reportFooterRows;
  }

  @SuppressWarnings("unchecked")
  public void addReportHeaderRow(DataRow row) {
    reportHeaderRows.add(row);
  }

  /**
   * Shortcut for a one-cell header line: wraps the cell in a fresh DataRow with default settings
   * and appends it after the existing report header rows.
   */
  public void addReportHeaderLine(DataCell cell) {
    DataRow row = new DataRow();
    row.addCell(cell);
    addReportHeaderRow(row);
  }

  @SuppressWarnings("unchecked")
  public void addReportFooterRow(DataRow row) {
    reportFooterRows.add(row);
  }

  /**
   * Same as addReportHeaderLine, but appends the new single-cell row to the report footer rows.
   */
  public void addReportFooterLine(DataCell cell) {
    DataRow row = new DataRow();
    row.addCell(cell);
    addReportFooterRow(row);
  }

  public int[] getColumnWidth() {
    return columnWidth;
  }

  public void setColumnWidth(int[] columnWidth) {
    this.columnWidth = columnWidth;
  }

  public boolean isHidden() {
    return hidden;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public int getNumberFormat() {
    return numberFormat;
  }

  public void setNumberFormat(int numberFormat) {
    this.numberFormat = numberFormat;
  }
}
