/*
 * Static helpers that turn plain values into DataCells. Doubles and Integers go through FormatUtil
 * and become right-aligned number cells, Dates are formatted, and anything else uses
 * String.valueOf, with null giving empty text.
 */
package com.syrinex.framework.report.table;

import com.syrinex.framework.util.FormatUtil;

import java.util.Date;

public class DataTableUtil {
  public static DataCell toNumberCell(Object o) {
    return toNumberCell(o, 1, 1);
  }

  public static DataCell toNumberCell(Object o, int rowspan, int colspan) {
    String val = o != null ? String.valueOf(o) : "";
    // Long and other Number types keep their String.valueOf text yet are still flagged as numbers.
    if (o instanceof Double) {
      val = FormatUtil.formatNumber((Double) o);
    }
    if (o instanceof Integer) {
      val = FormatUtil.formatInteger((Integer) o);
    }
    return new DataCell(null != val ? val : "", rowspan, colspan).setNumber(o instanceof Number).setAlignment(Alignment.ALIGNMENT_RIGHT);
  }

  public static DataCell toDataCell(Object o) {
    return toDataCell(o, 1, 1);
  }

  public static DataCell toDataCell(Object o, int rowspan, int colspan) {
    if (o instanceof Double || o instanceof Integer) {
      return toNumberCell(o, rowspan, colspan);
    }
    if (o instanceof Date) {
      String val = FormatUtil.formatDate((Date) o);
      return new DataCell(null != val ? val : "", rowspan, colspan);
    }
    return new DataCell(null != o ? String.valueOf(o) : "", rowspan, colspan);
  }

  public static DataCell toPercentCell(Double totalVal, Double val) {
    return toNumberCell(toPercent(totalVal, val));
  }

  /**
   * Gives val as a percentage of totalVal, e.g. 50 of 200 gives 50*100/200 = 25.0. A null argument
   * or a zero total yields null, which toPercentCell turns into an empty, non-number cell.
   */
  public static Double toPercent(Double totalVal, Double val) {
    if (totalVal != null && val != null && totalVal != 0) {
      return new Double(val * 100 / totalVal);
    }
    return null;
  }
}
