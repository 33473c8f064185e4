package com.syrinex.framework.report.table;

import java.io.Serializable;

/**
 * Border line of each side of a row: "NORMAL_BORDER", "BOLD_BORDER", "TWIN_BORDER",
 * "DOT_BORDER", or anything else (null) for no line. The boolean form draws normal lines.
 */
public class RowBorder implements Serializable {
  private static final long serialVersionUID = 4503473590152478118L;

  public static final String NORMAL_BORDER = "NORMAL_BORDER";

  private String top;
  private String bottom;
  private String left;
  private String right;

  public RowBorder( boolean top,  boolean bottom,  boolean left,  boolean right) {
    this(top ? NORMAL_BORDER : null, bottom ? NORMAL_BORDER : null, left ? NORMAL_BORDER : null, right ? NORMAL_BORDER : null);
  }

  public RowBorder( String top, String bottom, String left, String right) {
    this.top = top;
    this.bottom = bottom;
    this.left = left;
    this.right = right;
  }

  public String getTop() {
    return top;
  }

  public String getBottom() {
    return bottom;
  }

  public String getLeft() {
    return left;
  }

  public String getRight() {
    return right;
  }
}
