package com.syrinex.framework.qms.webservice;

import com.syrinex.framework.qms.bean.QueryRequest;
import com.syrinex.framework.qms.bean.QueryResult;

/**
 * Query WS service interface
 */
public interface IQueryWebService {
    /**
     * Get query codes
     * @param request Query request
     * @return Query codes
     */
    public String[] getQueryCodes(QueryRequest request);

    /**
     * Get query parameters
     * @param request Query request
     * @return Query parameters
     */
    public String[] getQueryParameters(QueryRequest request);

    /**
     * Execute query
     * @param request Query request
     * @return Query result
     */
    public QueryResult executeQuery(QueryRequest request);
}
