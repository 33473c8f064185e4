/*
 * Cell-level border that passes its four top, bottom, left and right arguments, as booleans or
 * strings, unchanged to RowBorder.
 */
package com.syrinex.framework.report.table;

public class CellBorder extends RowBorder {
  public CellBorder( boolean top,  boolean bottom,  boolean left,  boolean right) {
    super(top, bottom, left, right);
  }

  public CellBorder( String top, String bottom, String left, String right) {
    super(top, bottom, left, right);
  }
}
