/*
 * Holds the answer to one query: a status code, a message and a table of string cells, with column
 * names in columns and rows in values. The accessors tolerate missing data, giving 0 counts and
 * null cells instead of throwing, so callers can probe positions or names without checking bounds
 * first.
 */
package com.syrinex.framework.qms.bean;

import java.io.Serializable;
import java.util.Arrays;

import org.apache.struts.util.LabelValueBean;

public class QueryResult implements Serializable {

    private static final long serialVersionUID = 5082852660260695196L;

    public static final int STATUS_OK = 0;
    public static final int STATUS_UNAUTHORIZED = 1;
    public static final int STATUS_INVALID_REQUEST = 2;
    public static final int STATUS_QUERY_DISABLED = 3;
    public static final int STATUS_SERVER_ERROR = 4;

    /**
     * Pairs each status name with its code as a string, for example "UNAUTHORIZED" with "1", in
     * the order of the codes 0 to 4.
     */
    public static final LabelValueBean[] STATUS_LABEL_VALUE_BEANS = new LabelValueBean[]{
        new LabelValueBean("OK", String.valueOf(STATUS_OK)),
        new LabelValueBean("UNAUTHORIZED", String.valueOf(STATUS_UNAUTHORIZED)),
        new LabelValueBean("INVALID_REQUEST", String.valueOf(STATUS_INVALID_REQUEST)),
        new LabelValueBean("QUERY_DISABLED", String.valueOf(STATUS_QUERY_DISABLED)),
        new LabelValueBean("SERVER_ERROR", String.valueOf(STATUS_SERVER_ERROR))
    };

    /**
     * Defaults to STATUS_OK, so a result built with the no-arg constructor reports success until
     * setStatus changes it.
     */
    private int status = STATUS_OK;
    private String message;
    private String[] columns;
    private String[][] values;

    public QueryResult() {
    }

    public QueryResult(int status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Sets message to "OK" only for STATUS_OK; with any other status the message stays null.
     */
    public QueryResult(int status, String[] columns, String[][] values) {
        this.status = status;
        if (status == STATUS_OK) {
            this.message = "OK";
        }
        this.columns = columns;
        this.values = values;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String[][] getValues() {
        return values;
    }

    public void setValues(String[][] values) {
        this.values = values;
    }

    public String[] getColumns() {
        return columns;
    }

    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    public int getRowCount() {
        return values != null ? values.length : 0;
    }

    public int getColumnCount() {
        return columns != null ? columns.length : 0;
    }

    public String getColumnName(int column) {
        return columns != null && column >= 0 && column < columns.length ? columns[column] : null;
    }

    /**
     * Returns null when values is null or when row or column is out of range; rows may differ in
     * length, so the column is checked against that row's own length.
     */
    public String getValue(int row, int column) {
        return values != null && row >= 0 && row < values.length && column >= 0 && column < values[row].length ? values[row][column] : null;
    }

    /**
     * Finds the name with an exact equals match; an unknown name or null columns gives index -1
     * and so null. With duplicate column names the first match wins.
     */
    public String getValue(int row, String columnName) {
        int column = columns != null ? Arrays.asList(columns).indexOf(columnName) : -1;
        return values != null && row >= 0 && row < values.length && column >= 0 && column < values[row].length ? values[row][column] : null;
    }

    @Override
    public String toString() {
        // Shows the row count rather than the cells.
        return super.toString() + "[status=" + status + ", message=" + message + ", columns=" + (columns != null ? Arrays.asList(columns) : null) + ", rows=" + (values != null ? values.length : 0) + "]";
    }

}
