/*
 * Holds one table cell: its text plus layout and styling settings such as spans, alignment,
 * wrapping, colors, a number flag, orientation and a border. Constructors set the text, spans,
 * alignments and wrap flag. Every other field is changed through setters that return the same
 * cell, so calls chain, as DataTableUtil does with setNumber and setAlignment.
 */
package com.syrinex.framework.report.table;

import java.io.Serializable;

public class DataCell implements Serializable, Alignment {

  private static final long serialVersionUID = 4559984982719849130L;

  private String content;
  private int alignment;
  private int verticalAlignment;
  private int colspan;
  private int rowspan;
  private boolean wrap;

  /**
   * Empty cell: null content, one row and one column, both alignments 0 and wrapping on.
   */
  public DataCell() {
    this(null, 1, 1, 0, 0, true);
  }

  public DataCell(String content) {
    this(content, 1, 1, 0, 0, true);
  }

  /**
   * Rowspan comes before colspan here, matching the full constructor.
   */
  public DataCell(String content, int rowspan, int colspan) {
    this(content, rowspan, colspan, 0, 0, true);
  }

  /**
   * Both alignment codes are stored unchecked; 0, which the shorter constructors pass, matches no
   * Alignment constant.
   */
  public DataCell(String content, int rowspan, int colspan, int alignment, int verticalAlignment, boolean wrap) {
    this.content = content;
    this.rowspan = rowspan;
    this.colspan = colspan;
    this.alignment = alignment;
    this.verticalAlignment = verticalAlignment;
    this.wrap = wrap;
  }

  /**
   * These initializers run before the constructor body even though they are written after it, so
   * color and bgColor start at COLOR_DEFAULT and number at false whichever constructor is used.
   */
  private int color = Color.COLOR_DEFAULT;
  private int bgColor = Color.COLOR_DEFAULT;
  private boolean number = false;
  private boolean verticalOrientation;
  private CellBorder cellBorder;

  public String getContent() {
    return content;
  }

  public DataCell setContent(String content) {
    this.content = content;
    return this;
  }

  public int getAlignment() {
    return alignment;
  }

  public DataCell setAlignment(int alignment) {
    this.alignment = alignment;
    return this;
  }

  public int getVerticalAlignment() {
    return verticalAlignment;
  }

  public DataCell setVerticalAlignment(int verticalAlignment) {
    this.verticalAlignment = verticalAlignment;
    return this;
  }

  public int getColspan() {
    return colspan;
  }

  public DataCell setColspan(int colspan) {
    this.colspan = colspan;
    return this;
  }

  public int getRowspan() {
    return rowspan;
  }

  public DataCell setRowspan(int rowspan) {
    this.rowspan = rowspan;
    return this;
  }

  public boolean isWrap() {
    return wrap;
  }

  public DataCell setWrap(boolean wrap) {
    this.wrap = wrap;
    return this;
  }

  public int getColor() {
    return color;
  }

  public DataCell setColor(int color) {
    this.color = color;
    return this;
  }

  public int getBgColor() {
    return bgColor;
  }

  public DataCell setBgColor(int bgColor) {
    this.bgColor = bgColor;
    return this;
  }

  public boolean isNumber() {
    return number;
  }

  public DataCell setNumber(boolean number) {
    this.number = number;
    return this;
  }

  public boolean isVerticalOrientation() {
    return verticalOrientation;
  }

  public DataCell setVerticalOrientation(boolean verticalOrientation) {
    this.verticalOrientation = verticalOrientation;
    return this;
  }

  public CellBorder getCellBorder() {
    return cellBorder;
  }

  public DataCell setCellBorder(CellBorder cellBorder) {
    this.cellBorder = cellBorder;
    return this;
  }
}
