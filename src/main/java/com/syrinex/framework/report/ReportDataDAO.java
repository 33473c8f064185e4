/*
 * Runs SQL queries or stored procedures on the JDBC connection of the current Hibernate session
 * and copies each result row into a ReportData record map keyed by column name. Both query methods
 * bind parameters by position and convert Dates to Timestamps. On any failure they log the
 * statement with its parameters and return an empty ReportData instead of throwing. Result sets
 * and statements are closed in finally blocks, while the connection itself is left open.
 */
package com.syrinex.framework.report;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ReportDataDAO extends HibernateDaoSupport  implements
		IReportDataDAO {
	protected final static Logger logger = LogManager.getLogger( ReportDataDAO.class );
	
	/**
	 * Column names are read once from the metadata using JDBC's 1-based indices; values are stored
	 * unformatted, and the field names keep the query's column order. Duplicate column names leave
	 * only the later column's value in each row map.
	 */
	protected static ReportData parseReportData(ResultSet rs) throws Exception {
		ReportData ret = new ReportData();
		ResultSetMetaData rm = rs.getMetaData();
		String[] cnames = new String[rm.getColumnCount()];
		for(int c = 0; c<cnames.length; c++) {
			cnames[c] = rm.getColumnName(c+1);
		}
		while(rs.next()) {
			HashMap dataMap = new HashMap();
			for(int c = 0; c<cnames.length; c++) {
				dataMap.put(cnames[c], rs.getObject(c+1));
			}
			ret.getRecordList().add(dataMap);
		}
		ret.setReportFieldNames(cnames);
		return ret;
	}
	
	public ReportData querySql(String sql, Object[] params) {
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = this.getSession().connection().prepareStatement(sql);
			if(params != null) {
				for(int p = 0; p<params.length; p++) {
					// Converting to Timestamp keeps the time part; java.sql date types are Dates
					// too and take this branch.
					if(params[p] instanceof Date) {
						pst.setTimestamp(p+1, new Timestamp(((Date)params[p]).getTime()));
					}
					else {
						pst.setObject(p+1, params[p]);
					}
				}
			}
			rs = pst.executeQuery();
			return parseReportData(rs);
		}
		catch (Exception e) {
			logger.error("[sql="+sql+", params="+(params != null ? Arrays.asList(params) : null)+"]", e);
		}
		finally {
			// rs or pst may still be null if preparing failed; close errors are ignored.
			try{rs.close();}catch(Exception ee){}
			try{pst.close();}catch(Exception ee){}
		}			
		return new ReportData();
	}
	
	public ReportData queryCall(String procedureName, Object[] params) {
		CallableStatement cst = null;
		ResultSet rs = null;
		try {
			// A procedure p with two parameters gives "{call p(?, ?)}".
			StringBuffer sql = new StringBuffer("{call " + procedureName + "(");
			int paramCount = params != null ? params.length : 0;
        	for(int p = 0; p<paramCount; p++) {
        		sql.append((p > 0 ? ", " : "")+"?");
        	}
        	sql.append(")}");
			cst = this.getSession().connection().prepareCall(sql.toString());
        	if(params != null) {
        		for(int p = 0; p<params.length; p++) {
					if(params[p] instanceof Date) {
						cst.setTimestamp(p+1, new Timestamp(((Date)params[p]).getTime()));
					}
					else {
						cst.setObject(p+1, params[p]);
					}
				}
        	}
			rs = cst.executeQuery();
			return parseReportData(rs);
		}
		catch (Exception e) {
			logger.error("[procedureName="+procedureName+", params="+(params != null ? Arrays.asList(params) : null)+"]", e);
		}
		finally {
			// Either object may still be null if building the call failed; close errors are
			// ignored.
			try{rs.close();}catch(Exception ee){}
			try{cst.close();}catch(Exception ee){}
		}			
		return new ReportData();
	}
}
