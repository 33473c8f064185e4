/*
 * Implements the query web service by passing each request unchanged to a query management service
 * held in a field and returning that service's answer as is; the service must be set through the
 * setter before any of the three calls.
 */
package com.syrinex.framework.qms.webservice;

import com.syrinex.framework.qms.bean.QueryRequest;
import com.syrinex.framework.qms.bean.QueryResult;
import com.syrinex.framework.qms.service.IQueryManagementService;

/**
 * Query WS service implementation
 */
public class QueryWebService implements IQueryWebService {
    /**
     * Protected, so subclasses can read it directly; it stays null until setQueryManagementService
     * runs.
     */
    protected IQueryManagementService queryManagementService;

    /**
     * @return the queryManagementService
     */
    public IQueryManagementService getQueryManagementService() {
        return queryManagementService;
    }

    /**
     * @param queryManagementService the queryManagementService to set
     */
    public void setQueryManagementService(IQueryManagementService queryManagementService) {
        this.queryManagementService = queryManagementService;
    }

    /* (non-Javadoc)
     * @see com.syrinex.framework.qms.webservice.IQueryWebService#getQueryCodes(com.syrinex.framework.qms.bean.QueryRequest)
     */
    public String[] getQueryCodes(QueryRequest request) {
        // Each operation reaches the service through the getter rather than the field, so a
        // subclass overriding getQueryManagementService redirects all three calls.
        return getQueryManagementService().getQueryCodes(request);
    }

    /* (non-Javadoc)
     * @see com.syrinex.framework.qms.webservice.IQueryWebService#getQueryParameters(com.syrinex.framework.qms.bean.QueryRequest)
     */
    public String[] getQueryParameters(QueryRequest request) {
        return getQueryManagementService().getQueryParameters(request);
    }

    /* (non-Javadoc)
     * @see com.syrinex.framework.qms.webservice.IQueryWebService#executeQuery(com.syrinex.framework.qms.bean.QueryRequest)
     */
    public QueryResult executeQuery(QueryRequest request) {
        return getQueryManagementService().executeQuery(request);
    }
}
