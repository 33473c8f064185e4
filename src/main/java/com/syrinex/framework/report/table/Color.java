/*
 * Integer color codes stored in DataCell's color and bgColor fields; the named colors run from 0
 * to 18.
 */
package com.syrinex.framework.report.table;

public interface Color {

    /**
     * Minus one lies outside the named range and is the starting value of both DataCell color
     * fields, so an untouched cell reports this code rather than any named color.
     */
    public static final int COLOR_DEFAULT = -1;
    public static final int COLOR_BLACK = 0;
    public static final int COLOR_WHITE = 1;
    public static final int COLOR_RED = 2;
    public static final int COLOR_GREEN = 3;
    public static final int COLOR_BLUE = 4;
    public static final int COLOR_YELLOW = 5;
    public static final int COLOR_GRAY = 6;
    public static final int COLOR_ROSE = 7;
    public static final int COLOR_LIGHT_GREEN = 8;
    public static final int COLOR_LIGHT_BLUE = 9;
    public static final int COLOR_YELLOW2 = 10;
    public static final int COLOR_GRAY2 = 11;
    public static final int COLOR_ORANGE = 12;
    public static final int COLOR_PINK = 13;
    public static final int COLOR_AQUA = 14;
    public static final int COLOR_VIOLET = 15;
    public static final int COLOR_LIGHT_ORANGE = 16;
    public static final int COLOR_BROWN = 17;
    public static final int COLOR_TAN = 18;
}
