/*
 * Renders a query result as a JSON object and writes it with an open cross-origin header.
 * buildQueryResultJson is public and static, so other code can fill its own builder with it;
 * processResult builds the whole string in memory before touching the response.
 */
package com.syrinex.framework.qms.webservice;

import com.syrinex.framework.qms.bean.QueryResult;
import com.syrinex.framework.util.JsonBuilder;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WsServiceJsonServlet extends BaseWsServiceServlet {
    private static final long serialVersionUID = 8161930851671271833L;

    /**
     * Build query result JSON object
     * @param result Query result
     * @param json JSON builder
     */
    public static void buildQueryResultJson(QueryResult result, JsonBuilder json) {
        json.object()
            .key("status").value(result.getStatus())
            .key("message").value(result.getMessage());
        // Rows are emitted only for STATUS_OK; otherwise the object holds just status and message.
        // For one row with two columns the shape is {status, message, rows:[{col0:v, col1:v}]}.
        if(result.getStatus() == QueryResult.STATUS_OK) {
            json.key("rows").array();
            for(int r=0,rc=result.getRowCount();r<rc;r++) {
                json.object();
                for(int c=0,cc=result.getColumnCount();c<cc;c++) {
                    json.key(result.getColumnName(c)).value(result.getValue(r, c));                    
                }
                json.endObject();
            }
            json.endArray();
        }
        json.endObject();
    }

    /* (non-Javadoc)
     * @see com.syrinex.framework.qms.webservice.BaseWsServiceServlet#processResult(com.syrinex.framework.qms.bean.QueryResult, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    protected void processResult(QueryResult result, HttpServletRequest request, HttpServletResponse response) throws Exception {
        PrintWriter out = null;
        try {
            JsonBuilder json = new JsonBuilder();
            buildQueryResultJson(result, json);
            // The header and content type are set before getWriter, because the charset must be
            // fixed before the writer is obtained.
            response.addHeader("Access-Control-Allow-Origin", "*");
            response.setContentType("application/json; charset=TIS-620");
            out = response.getWriter();
            out.write(json.toJsonString());
        } finally {
            try { out.close(); } catch(Exception e) { }
        }
    }
}
