/*
 * Works like JdbcQueryDAO but takes connections from a commons-dbcp BasicDataSource pool instead
 * of DriverManager. init configures the pool from the Driver, URL, Username, Password, Min and Max
 * settings and proves it with one connection. destroy closes the pool.
 */
package com.syrinex.framework.qms.dao;

import com.syrinex.framework.qms.domain.QueryConfig;

import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.dbcp.BasicDataSource;

public class JdbcPoolQueryDAO extends JdbcQueryDAO {

    protected BasicDataSource dataSource;

    public JdbcPoolQueryDAO() {
    }

    public String[] getConfigNames() {
        return new String[]{"Driver", "URL", "Username", "Password", "Min", "Max"};
    }

    /**
     * Overrides the parent's DriverManager access, so the inherited executeQuery and getInfoMap
     * also draw from the pool.
     */
    protected Connection getConnection() throws Exception {
        try {
            Connection con = dataSource.getConnection();
            logSuccess();
            return con;
        } catch (Exception e) {
            logError(e);
            throw e;
        }
    }

    @Override
    public Map getInfoMap() throws Exception {
        // The parent's metadata lookup borrows a pooled connection and returns it first, so the
        // counts are read after that connection is back in the pool.
        Map ret = super.getInfoMap();
        ret.put("NumActive", dataSource.getNumActive());
        ret.put("NumIdle", dataSource.getNumIdle());
        return ret;
    }

    @Override
    public void init(QueryConfig config) throws Exception {
        this.configMap = new HashMap(config.getConfigMap());
        dataSource = new BasicDataSource();
        dataSource.setDriverClassName(config.getConfigString("Driver"));
        dataSource.setUrl(config.getConfigString("URL"));
        dataSource.setUsername(config.getConfigString("Username"));
        dataSource.setPassword(config.getConfigString("Password"));
        // Min maps to maxIdle, not minIdle: idle connections may drop to zero and at most Min stay
        // idle, while Max caps the connections in use at once.
        dataSource.setMinIdle(0);
        dataSource.setMaxIdle(config.getConfigInt("Min"));
        dataSource.setMaxActive(config.getConfigInt("Max"));
        String validationQuery = null;
        // The test query depends on the driver class name; for any other driver no validation
        // query is set.
        if ("oracle.jdbc.driver.OracleDriver".equals(config.getConfigString("Driver"))) {
            validationQuery = "select 1 from dual";
        } else if ("com.ibm.db2.jcc.DB2Driver".equals(config.getConfigString("Driver"))) {
            validationQuery = "select 1 from sysibm.sysdummy1";
        } else if (Arrays.asList(new String[]{"net.sourceforge.jtds.jdbc.Driver", "com.mysql.jdbc.Driver", "org.postgresql.Driver"}).contains(config.getConfigString("Driver"))) {
            validationQuery = "select 1";
        }
        if (validationQuery != null) {
            dataSource.setValidationQuery(validationQuery);
        }
        Connection con = null;
        try {
            // Opening one connection makes a bad configuration fail in init. The connection goes
            // straight back to the pool, and the empty catch absorbs a null con left by a failed
            // attempt.
            con = getConnection();
        } finally {
            try {
                con.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void destroy() throws Exception {
        dataSource.close();
    }

}
