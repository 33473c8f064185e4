/*
 * Horizontal and vertical alignment codes; both sets reuse 1 to 3, so the field holding a code
 * decides its axis.
 */
package com.syrinex.framework.report.table;

public interface Alignment {
  public static final int ALIGNMENT_LEFT = 1;
  public static final int ALIGNMENT_CENTER = 2;
  public static final int ALIGNMENT_RIGHT= 3;

  public static final int VERTICAL_ALIGNMENT_BOTTOM = 1;
  public static final int VERTICAL_ALIGNMENT_MIDDLE = 2;
  public static final int VERTICAL_ALIGNMENT_TOP = 3;
}
