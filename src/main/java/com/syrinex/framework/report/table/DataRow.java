/*
 * Holds one table row: an ordered list of cells plus row-wide alignment, border, orientation and
 * height settings. Cells are appended with addCell, and setters return the row so calls chain.
 */
package com.syrinex.framework.report.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataRow implements Serializable, Alignment {
  /**
   * Raw list filled by addCell; getCells hands out this same list, so changes a caller makes to it
   * show up in the row.
   */
  @SuppressWarnings("rawtypes")
  private List cells = new ArrayList();

  private int verticalAlignment;
  private int alignment;
  private RowBorder rowBorder;

  private boolean verticalOrientation;
  private static final long serialVersionUID = -7385451875302758505L;




  private int rowHeight = 0;


  @SuppressWarnings("rawtypes")
  public List getCells() {
    return cells;
  }

  /**
   * Replaces the list itself rather than copying it, so a later addCell adds to the caller's list;
   * passing null makes addCell throw.
   */
  @SuppressWarnings("rawtypes")
  public void setCells(List cells) {
    this.cells = cells;
  }

  public int getVerticalAlignment() {
    return verticalAlignment;
  }

  public DataRow setVerticalAlignment(int verticalAlignment) {
    this.verticalAlignment = verticalAlignment;
    return this;
  }

  public int getAlignment() {
    return alignment;
  }

  public DataRow setAlignment(int alignment) {
    this.alignment = alignment;
    return this;
  }

  public DataRow addCell(DataCell cell) {
    this.cells.add(cell);
    return this;
  }

  public RowBorder getRowBorder() {
    return rowBorder;
  }

  public DataRow setRowBorder(RowBorder rowBorder) {
    this.rowBorder = rowBorder;
    return this;
  }

  public boolean isVerticalOrientation() {
    return verticalOrientation;
  }

  public DataRow setVerticalOrientation(boolean verticalOrientation) {
    this.verticalOrientation = verticalOrientation;
    return this;
  }

  public int getRowHeight() {
    return this.rowHeight;
  }

  public DataRow setRowHeight(int rowHeight) {
    this.rowHeight = rowHeight;
    return this;
  }
}
