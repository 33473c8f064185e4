/*
 * Runs queries against a database over plain JDBC, opening a new DriverManager connection for each
 * call and closing it afterwards. init must come first: it copies the settings, loads the driver
 * class and tries one connection, and getConnection reads URL, Username and Password from that
 * copy. executeQuery turns named parameters into positional ones, binds every value as a string
 * and reads every cell back as a string into a QueryResult.
 */
package com.syrinex.framework.qms.dao;

import com.syrinex.framework.qms.bean.QueryResult;
import com.syrinex.framework.qms.domain.QueryConfig;
import com.syrinex.framework.util.NamedParameterStringParser;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class JdbcQueryDAO extends BaseQueryDAO {

    /**
     * A copy taken in init, so later changes to the QueryConfig's map do not reach it.
     */
    protected Map configMap;

    public JdbcQueryDAO() {
    }

    public String[] getConfigNames() {
        return new String[]{"Driver", "URL", "Username", "Password"};
    }

    public void init(QueryConfig config) throws Exception {
        this.configMap = new HashMap(config.getConfigMap());
        // Loading the class lets the driver register itself with DriverManager before the first
        // getConnection.
        Class.forName(config.getConfigString("Driver"));
        Connection con = null;
        try {
            con = getConnection();
        } finally {
            try {
                con.close();
            } catch (Exception e) {
            }
        }
    }

    public void destroy() throws Exception {
    }

    protected Connection getConnection() throws Exception {
        try {
            // Every attempt updates the health record kept by BaseQueryDAO; a failure is recorded
            // and then rethrown unchanged.
            Connection con = DriverManager.getConnection((String) configMap.get("URL"), (String) configMap.get("Username"), (String) configMap.get("Password"));
            logSuccess();
            return con;
        } catch (Exception e) {
            logError(e);
            throw e;
        }
    }

    @Override
    public Map getInfoMap() throws Exception {
        // A TreeMap keeps the keys sorted by name.
        Map ret = new TreeMap();
        Connection con = null;
        try {
            con = getConnection();
            DatabaseMetaData meta = con.getMetaData();
            ret.put("DatabaseProductName", meta.getDatabaseProductName());
            ret.put("DatabaseProductVersion", meta.getDatabaseProductVersion());
            ret.put("DriverName", meta.getDriverName());
            ret.put("DriverVersion", meta.getDriverVersion());
        } finally {
            try {
                con.close();
            } catch (Exception e) {
            }
        }
        return ret;
    }

    public QueryResult executeQuery(String query, Map paramMap) throws Exception {
        QueryResult result = new QueryResult();
        Connection con = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            NamedParameterStringParser parser = new NamedParameterStringParser(query);
            // The parser renders the query with "?" in place of each named parameter, and
            // getParameterNames gives the names in the same order, so name p binds to JDBC
            // position p + 1.
            pst = con.prepareStatement(parser.toString("?"));
            String pnames[] = parser.getParameterNames();
            for (int p = 0; p < pnames.length; p++) {
                // A name missing from paramMap yields null from the map.
                pst.setString(p + 1, (String) paramMap.get(pnames[p]));
            }
            rs = pst.executeQuery();
            ResultSetMetaData rm = rs.getMetaData();
            String[] cols = new String[rm.getColumnCount()];
            for (int c = 0; c < cols.length; c++) {
                // Uses the column label, so an SQL alias becomes the column name.
                cols[c] = rm.getColumnLabel(c + 1);
            }
            result.setColumns(cols);
            ArrayList lst = new ArrayList();
            // Each row is read as strings whatever the column type; a query with no rows gives an
            // empty array, not null, so getRowCount returns 0.
            while (rs.next()) {
                String[] vals = new String[cols.length];
                for (int c = 0; c < cols.length; c++) {
                    vals[c] = rs.getString(c + 1);
                }
                lst.add(vals);
            }
            result.setValues((String[][]) lst.toArray(new String[0][]));
            // status stays STATUS_OK and message stays null, because the result comes from the
            // no-arg QueryResult constructor.
            return result;
        } finally {
            // Closes in the reverse order of opening; each close sits in its own try, so a null or
            // failing one does not skip the rest.
            try {
                rs.close();
            } catch (Exception e) {
            }
            try {
                pst.close();
            } catch (Exception e) {
            }
            try {
                con.close();
            } catch (Exception e) {
            }
        }
    }

    public String toString() {
        // Shows the settings without the Password entry, and works on a copy so configMap keeps
        // it.
        Map shown = new HashMap(configMap);
        shown.remove("Password");
        return super.toString() + shown.toString();
    }

}
