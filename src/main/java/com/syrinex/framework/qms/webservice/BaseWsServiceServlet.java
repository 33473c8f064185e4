package com.syrinex.framework.qms.webservice;

import com.syrinex.framework.qms.bean.QueryRequest;
import com.syrinex.framework.qms.bean.QueryResult;
import com.syrinex.framework.search.SearchCondition;

import electric.registry.Registry;

import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.web.context.support.WebApplicationContextUtils;

public abstract class BaseWsServiceServlet extends HttpServlet {
    private static final long serialVersionUID = 8183915242028850016L;

    /** Logger for this class */
    protected final Logger logger = LogManager.getLogger(BaseWsServiceServlet.class);

    /** WS service URL */
    private String wsServiceUrl;

    /** WS service bean name */
    private String wsServiceBeanName;

    /** Default user */
    private String defaultUser;

    /** Default password */
    private String defaultPassword;

    /**
     * Get WS service
     * @return WS service
     * @throws Exception Error
     */
    protected IQueryWebService getWsService() throws Exception {
        return (IQueryWebService)(SearchCondition.hasValue(wsServiceUrl) ? Registry.bind(wsServiceUrl, IQueryWebService.class) : WebApplicationContextUtils.getWebApplicationContext(getServletContext()).getBean(wsServiceBeanName));
    }

    /* (non-Javadoc)
     * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        wsServiceUrl = config.getInitParameter("wsServiceUrl");
        wsServiceBeanName = config.getInitParameter("wsServiceBeanName");
        defaultUser = config.getInitParameter("defaultUser");
        defaultPassword = config.getInitParameter("defaultPassword");
    }

    /**
     * Execute query using WS service
     * @param request HTTP servlet request
     * @param response HTTP servlet response
     * @return Result
     * @throws Exception Error
     */
    protected QueryResult executeQuery(HttpServletRequest request, HttpServletResponse response) throws Exception {
        QueryRequest wsRequest = new QueryRequest();
        wsRequest.setUser(request.getParameter("user"));
        if(!SearchCondition.hasValue(wsRequest.getUser())) {
            wsRequest.setUser(defaultUser);
        }
        wsRequest.setPassword(request.getParameter("password"));
        if(!SearchCondition.hasValue(wsRequest.getPassword())) {
            wsRequest.setPassword(defaultPassword);
        }
        wsRequest.setQueryCode(request.getParameter("queryCode"));
        for(Enumeration pnames=request.getParameterNames();pnames.hasMoreElements();) {
            String pname = (String)pnames.nextElement();
            if(!Arrays.asList("user", "password", "serviceName").contains(pname)) {
                wsRequest.addParameter(pname, request.getParameter(pname));
            }                            
        }
        return getWsService().executeQuery(wsRequest);
    }

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#service(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public final void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        try {
            processResult(executeQuery(request, response), request, response);
        } catch(Exception e) {
            // Log only the query code so that passwords sent as parameters stay out of the log
            logger.error("service[" + request.getParameter("queryCode") + "]", e);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Process query result
     * @param result Query result
     * @param request HTTP servlet request
     * @param response HTTP servlet response
     * @throws Exception Error
     */
    protected abstract void processResult(QueryResult result, HttpServletRequest request, HttpServletResponse response) throws Exception;
}
