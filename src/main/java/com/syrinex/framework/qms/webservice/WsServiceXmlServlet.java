/*
 * Renders a query result as an XML document with JDOM: a result root holding status, message and,
 * for a successful query, a rows element with one row element per result row whose children are
 * named after the columns. The output encoding defaults to TIS-620 and can be replaced by the
 * xmlEncoding init parameter.
 */
package com.syrinex.framework.qms.webservice;

import com.syrinex.framework.qms.bean.QueryResult;
import com.syrinex.framework.search.SearchCondition;

import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class WsServiceXmlServlet extends BaseWsServiceServlet {
    private static final long serialVersionUID = -665338007520672249L;

    /** XML encoding */
    protected String xmlEncoding = "TIS-620";

    /* (non-Javadoc)
     * @see com.syrinex.framework.qms.webservice.BaseWsServiceServlet#init(javax.servlet.ServletConfig)
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        // The local variable shadows the field, hence this.xmlEncoding below; when
        // SearchCondition.hasValue rejects the parameter the default is kept.
        String xmlEncoding = config.getInitParameter("xmlEncoding");
        if(SearchCondition.hasValue(xmlEncoding)) {
            this.xmlEncoding = xmlEncoding;
        }
    }

    /* (non-Javadoc)
     * @see com.syrinex.framework.qms.webservice.BaseWsServiceServlet#processResult(com.syrinex.framework.qms.bean.QueryResult, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    protected void processResult(QueryResult result, HttpServletRequest request, HttpServletResponse response) throws Exception {
        PrintWriter out = null;
        try {
            Element root = new Element("result"), row;
            root.addContent(new Element("status").addContent(String.valueOf(result.getStatus())))
                    .addContent(new Element("message").addContent(result.getMessage()));
            if(result.getStatus() == QueryResult.STATUS_OK) {
                Element rows = new Element("rows");
                for(int r=0,rc=result.getRowCount();r<rc;r++) {
                    row = new Element("row");
                    for(int c=0,cc=result.getColumnCount();c<cc;c++) {
                        // Column names become element names, so each must be a legal XML name or
                        // the JDOM Element constructor throws.
                        row.addContent(new Element(result.getColumnName(c)).addContent(result.getValue(r, c)));
                    }
                    rows.addContent(row);
                }
                root.addContent(rows);
            }
            // The same encoding goes into the content type and the XML declaration written by
            // XMLOutputter, so both agree; the writer is taken only after the content type is set.
            response.setContentType("text/xml; charset=" + xmlEncoding);
            new XMLOutputter("\t", true, xmlEncoding).output(new Document(root), out = response.getWriter());
        } finally {
            try { out.close(); } catch(Exception e) { }
        }
    }
}
