/*
 * Writes a query result as CSV encoded as TIS-620: a header line of column names, then one line
 * per row, each line formatted by CsvUtil.
 */
package com.syrinex.framework.qms.webservice;

import com.syrinex.framework.qms.bean.QueryResult;
import com.syrinex.framework.util.CsvUtil;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WsServiceCsvServlet extends BaseWsServiceServlet {
    private static final long serialVersionUID = 2798941517465776125L;

    /* (non-Javadoc)
     * @see com.syrinex.framework.qms.webservice.BaseWsServiceServlet#processResult(com.syrinex.framework.qms.bean.QueryResult, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    protected void processResult(QueryResult result, HttpServletRequest request, HttpServletResponse response) throws Exception {
        PrintWriter out = null;
        try {
            response.setContentType("text/csv; charset=TIS-620");
            out = response.getWriter();
            out.println(CsvUtil.toRowString(result.getColumns()));
            // Loops up to getRowCount and indexes getValues by row, so the values array must hold
            // at least that many rows.
            for(int r=0,rc=result.getRowCount();r<rc;r++) {
                out.println(CsvUtil.toRowString(result.getValues()[r]));                
            }
        } finally {
            // If getWriter threw, out is still null and the resulting exception from close is
            // swallowed, as is any other close error.
            try { out.close(); } catch(Exception e) { }
        }
    }
}
