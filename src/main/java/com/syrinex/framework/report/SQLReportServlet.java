/*
 * Declares an empty class with no fields or methods.
 */
package com.syrinex.framework.report;

public class SQLReportServlet {
}
