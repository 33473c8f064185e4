/*
 * Opens JDBC connections and builds a pooled query DAO, both from Hibernate-style connection
 * properties. setHibernateProperties must be called first, because every other method reads the
 * stored properties. getConnection opens a new DriverManager connection on each call. getQueryDAO
 * copies the same keys, plus the c3p0 pool sizes, into a QueryConfig and keeps the resulting
 * JdbcPoolQueryDAO.
 */
package com.syrinex.framework.jdbc;

import com.syrinex.framework.qms.dao.BaseQueryDAO;
import com.syrinex.framework.qms.dao.JdbcPoolQueryDAO;
import com.syrinex.framework.qms.domain.QueryConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

public class HibernatePropertiesConnectionManager implements IConnectionManager {
	private Properties hibernateProperties;
	/**
	 * Cached DAO; it stays null until a getQueryDAO call finishes init.
	 */
	private BaseQueryDAO dao;
	
	public Properties getHibernateProperties() {
		return hibernateProperties;
	}
	public void setHibernateProperties(Properties hibernateProperties) {
		this.hibernateProperties = hibernateProperties;
		try {
			// Tries to load the driver class named under each of the two key spellings. A missing
			// key or an unloadable class is ignored, so only one of the two keys needs to be
			// present.
			Class.forName(hibernateProperties.getProperty("hibernate.connection.driver_class"));
		} catch (Exception e) {}
		try {
			Class.forName(hibernateProperties.getProperty("hibernate.connection.driver"));
		} catch (Exception e) {}
	}
	@Override
	public Connection getConnection() throws Exception {
		// Each call opens a separate connection that the caller must close.
		return DriverManager.getConnection(hibernateProperties.getProperty("hibernate.connection.url"), hibernateProperties.getProperty("hibernate.connection.username"), hibernateProperties.getProperty("hibernate.connection.password"));
	}

	@Override
	public synchronized BaseQueryDAO getQueryDAO() throws Exception {
		// Built once, by the first call whose init succeeds. Properties changed after that do not
		// reach the cached DAO.
		if(dao != null)
			return dao;
		// This local shadows the field, so the field is assigned only after init returns; if init
		// throws, the field stays null.
		BaseQueryDAO dao = new JdbcPoolQueryDAO();
		QueryConfig config = new QueryConfig();
		config.getConfigMap().put("Driver", hibernateProperties.getProperty("hibernate.connection.driver"));
		// The "driver" key takes priority, and "driver_class" is used only when that key is
		// absent.
		if(config.getConfigMap().get("Driver") == null)
			config.getConfigMap().put("Driver", hibernateProperties.getProperty("hibernate.connection.driver_class"));		
		config.getConfigMap().put("URL", hibernateProperties.getProperty("hibernate.connection.url"));
		config.getConfigMap().put("Username", hibernateProperties.getProperty("hibernate.connection.username"));
		config.getConfigMap().put("Password", hibernateProperties.getProperty("hibernate.connection.password"));
		// Pool bounds are stored as the raw property strings, or as null when the c3p0 keys are
		// absent.
		config.getConfigMap().put("Min", hibernateProperties.getProperty("hibernate.c3p0.min_size"));
		config.getConfigMap().put("Max", hibernateProperties.getProperty("hibernate.c3p0.max_size"));
		dao.init(config);		
		return this.dao = dao;
	}

}
