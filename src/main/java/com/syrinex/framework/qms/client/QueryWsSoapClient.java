/*
 * Runs a query through a SOAP proxy for IQueryWebService bound at serviceUrl. It fills in the
 * client's default credentials and turns any non-OK status into an exception. executeQuery1 builds
 * on executeQuery and returns only the first row.
 */
package com.syrinex.framework.qms.client;

import com.syrinex.framework.qms.bean.QueryRequest;
import com.syrinex.framework.qms.bean.QueryResult;
import com.syrinex.framework.qms.webservice.IQueryWebService;
import com.syrinex.framework.search.SearchCondition;

import electric.registry.Registry;

import java.util.HashMap;
import java.util.Map;

public class QueryWsSoapClient {

    protected String serviceUrl;
    protected String user;
    protected String password;

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public QueryResult executeQuery(QueryRequest request) throws Exception {
        // Only blank fields take the defaults, and they are written into the caller's request
        // object, so it keeps them after the call.
        if (!SearchCondition.hasValue(request.getUser())) {
            request.setUser(user);
        }
        if (!SearchCondition.hasValue(request.getPassword())) {
            request.setPassword(password);
        }
        IQueryWebService qws = (IQueryWebService) Registry.bind(serviceUrl, IQueryWebService.class);
        QueryResult result = qws.executeQuery(request);
        if (result.getStatus() == QueryResult.STATUS_OK) {
            return result;
        } else {
            // The request's toString leaves out password, so the password does not appear in this
            // message.
            throw new RuntimeException("getWebJson failed[" + request + "][" + result + "]");
        }
    }

    public Map executeQuery1(QueryRequest request) throws Exception {
        QueryResult result = executeQuery(request);
        if (result.getRowCount() < 1) {
            return null;
        } else {
            // Keys are column names and values are the first row's cells; a repeated column name
            // keeps the value of its last occurrence, and later rows are ignored.
            Map ret = new HashMap();
            int cc = result.getColumnCount();
            for (int c = 0; c < cc; c++) {
                ret.put(result.getColumnName(c), result.getValue(0, c));
            }
            return ret;
        }
    }

}
