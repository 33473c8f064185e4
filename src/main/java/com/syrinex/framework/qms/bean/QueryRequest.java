/*
 * Carries one query call: credentials, a query code and string name/value parameters, serialized
 * as a whole. Parameters live in a HashMap, so each name appears once, adding a name again
 * replaces its value, and their order is not fixed.
 */
package com.syrinex.framework.qms.bean;

import com.syrinex.framework.search.SearchCondition;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class QueryRequest implements Serializable {

    private static final long serialVersionUID = 5413006306874474986L;

    private String user;
    private String password;
    private String queryCode;
    /**
     * Starts empty rather than null, so addParameter works on a new request without calling
     * setParamMap first.
     */
    private Map<String, String> paramMap = new HashMap<String, String>();

    public QueryRequest() {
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

    public String getQueryCode() {
        return queryCode;
    }

    public void setQueryCode(String queryCode) {
        this.queryCode = queryCode;
    }

    public Map getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map paramMap) {
        this.paramMap = paramMap;
    }

    public String[] getParameterNames() {
        return paramMap.keySet().toArray(new String[0]);
    }

    public void addParameter(String name, String value) {
        paramMap.put(name, value);
    }

    /**
     * A null map is ignored; entries whose names are already present overwrite the current values.
     */
    public void addParameterMap(Map paramMap) {
        if (paramMap != null) {
            this.paramMap.putAll(paramMap);
        }
    }

    public String getParameterValue(String name) {
        return paramMap.get(name);
    }

    /**
     * Strips the braces from the map's toString, so {code=7, type=A} becomes "code=7, type=A";
     * with no parameters it returns null.
     */
    public String getParameterStr() {
        if (paramMap == null || paramMap.isEmpty()) {
            return null;
        }
        String str = paramMap.toString();
        return SearchCondition.hasValue(str) ? str.substring(1, str.length() - 1) : null;
    }

    @Override
    public String toString() {
        // Includes queryCode, user and the parameters, but leaves out password.
        return super.toString() + "[queryCode=" + queryCode + ", user=" + user + ", parameter=" + paramMap + "]";
    }

}
