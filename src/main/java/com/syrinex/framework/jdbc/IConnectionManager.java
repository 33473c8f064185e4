/*
 * Gives database access either as a raw JDBC connection or as a query DAO.
 */
package com.syrinex.framework.jdbc;

import com.syrinex.framework.qms.dao.BaseQueryDAO;

import java.sql.Connection;

/**
 * 取得Connection
 * **/
public interface IConnectionManager {
	public Connection getConnection() throws Exception;
	public BaseQueryDAO getQueryDAO() throws Exception;
}
