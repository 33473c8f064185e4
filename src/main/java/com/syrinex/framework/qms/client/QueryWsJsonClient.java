/*
 * Runs a query over HTTP GET and reads the reply as JSON. getWebJson builds the URL from
 * serviceUrl, optional credentials and a caller-supplied query string, checks the HTTP status and
 * then the reply's status field, and returns its rows; getWebJson1 keeps only the first row. Each
 * call opens and closes its own connection.
 */
package com.syrinex.framework.qms.client;

import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.util.JsonParser;
import com.syrinex.framework.util.StringUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class QueryWsJsonClient {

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

    public Map getWebJson1(String queryStr) throws Exception {
        List lst = getWebJson(queryStr);
        // Returns null both for a missing row list and for an empty one.
        return lst != null && lst.size() > 0 ? (Map) lst.get(0) : null;
    }

    public List getWebJson(String queryStr) throws Exception {
        HttpURLConnection urlc = null;
        InputStream in = null;
        try {
            // Credentials go first, each followed by "&", so queryStr is appended unchanged and
            // must already be URL-encoded; with no credentials the URL is simply
            // serviceUrl?queryStr.
            String url = serviceUrl + "?";
            if (SearchCondition.hasValue(user)) {
                url += "user=" + URLEncoder.encode(user, "TIS-620") + "&";
            }
            if (SearchCondition.hasValue(password)) {
                url += "password=" + URLEncoder.encode(password, "TIS-620") + "&";
            }
            url += queryStr;
            urlc = (HttpURLConnection) new URL(url).openConnection();
            // An error answer fails here, as a non-zero status does below, without user and password
            if (urlc.getResponseCode() >= 400) {
                throw new RuntimeException("getWebJson failed[" + serviceUrl + "?" + queryStr + "][HTTP " + urlc.getResponseCode() + "]");
            }
            in = urlc.getInputStream();
            byte[] buff = IOUtils.toByteArray(in);
            // Removing this exact text drops an empty rows array from the reply, so the parsed map
            // has no rows key and getWebJson returns null rather than an empty list.
            String json = StringUtil.replace(new String(buff), ", \"rows\":[]", "");
            Map result = JsonParser.parseJson(json);
            // Any status other than the string "0" becomes an exception carrying the URL, without
            // user and password, and the parsed response.
            if ("0".equals(result.get("status"))) {
                return (List) result.get("rows");
            } else {
                throw new RuntimeException("getWebJson failed[" + serviceUrl + "?" + queryStr + "][" + result + "]");
            }
        } finally {
            // in and urlc may still be null if the failure came before they were set; the empty
            // catches absorb that and any close error, so the original exception is the one that
            // propagates.
            try {
                in.close();
            } catch (Exception e) {
            }
            try {
                urlc.disconnect();
            } catch (Exception e) {
            }
        }
    }

}
