/*
 * Copies rows from a source database into a target database. It first deletes target rows with
 * deleteSql, then reads source rows with selectSql, then inserts each row through insertSql, and
 * finally runs the optional afterInsertSql. All target work runs in one transaction. Named
 * parameters in the delete and select SQL are bound as strings from the caller's parameterMap,
 * while insert parameters come from each row's column labels. A row that fails is logged and
 * counted without stopping the run; any other exception rolls back the target and returns a failed
 * result.
 */
package com.syrinex.framework.jdbc;

import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.util.NamedParameterStringParser;
import com.syrinex.framework.util.ProcessTimeLog;
import com.syrinex.framework.webservice.IProcessService;
import com.syrinex.framework.webservice.ServiceResult;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class JdbcMigrationProcessService implements IProcessService {
	protected static final Logger logger = LogManager.getLogger(JdbcMigrationProcessService.class);
	protected IConnectionManager fromConnectionManager;
	protected IConnectionManager toConnectionManager;
	protected String deleteSql;//DELETE FROM TABLENAME WHERE (:id is null OR COLUMNNAME=:id)
	protected String selectSql;//SELECT COLUMNNAME1, COLUMNNAME2 FROM TABLENAME WHERE (:id is null OR COLUMNNAME=:id)
	protected String insertSql;//INSERT INTO TABLENAME(COLUMNNAME1, COLUMNNAME2) VALUES(:COLUMNNAME1, :COLUMNNAME2)
	/**
	 * Plain SQL with no parameters; it runs only when SearchCondition.hasValue accepts it.
	 */
	protected String afterInsertSql;
	public IConnectionManager getFromConnectionManager() {
		return fromConnectionManager;
	}
	public void setFromConnectionManager(IConnectionManager fromConnectionManager) {
		this.fromConnectionManager = fromConnectionManager;
	}
	public IConnectionManager getToConnectionManager() {
		return toConnectionManager;
	}
	public void setToConnectionManager(IConnectionManager toConnectionManager) {
		this.toConnectionManager = toConnectionManager;
	}
	public String getDeleteSql() {
		return deleteSql;
	}
	public void setDeleteSql(String deleteSql) {
		this.deleteSql = deleteSql;
	}
	public String getSelectSql() {
		return selectSql;
	}
	public void setSelectSql(String selectSql) {
		this.selectSql = selectSql;
	}
	public String getInsertSql() {
		return insertSql;
	}
	public void setInsertSql(String insertSql) {
		this.insertSql = insertSql;
	}
	public String getAfterInsertSql() {
		return afterInsertSql;
	}
	public void setAfterInsertSql(String afterInsertSql) {
		this.afterInsertSql = afterInsertSql;
	}
	@Override
	public ServiceResult process(Map parameterMap) {
		Connection con1 = null;//select
		Connection con2 = null;//insert
		PreparedStatement pst1 = null;
		PreparedStatement pst2 = null;
		ResultSet rs = null;
		ProcessTimeLog tlog = new ProcessTimeLog();
		// Holds the text of the statement prepared most recently, so the error log can show which
		// SQL failed.
		String sql = null;
		try {
			con1 = fromConnectionManager.getConnection();
			con2 = toConnectionManager.getConnection();
			// Turning autocommit off makes the delete, the inserts and the after-insert step
			// commit or roll back together. The source connection keeps its own settings.
			con2.setAutoCommit(false);
			tlog.log("connect");
			int dcount = 0;
			int scount = 0;
			int ecount = 0;
			int icount = 0;
			//delete
			NamedParameterStringParser dsqlParser = new NamedParameterStringParser(deleteSql);
			pst2 = con2.prepareStatement(sql=dsqlParser.toString("?"));
			for(int p = 0; p < dsqlParser.getParameterNames().length; p++) {
				// Parameters are bound by position in the order the parser reports them. A name
				// missing from parameterMap is bound as null, and a value that is not a String
				// makes the cast throw, which fails the whole process.
				pst2.setString(p+1, (String)parameterMap.get(dsqlParser.getParameterNames()[p]));
			}
			dcount = pst2.executeUpdate();
			pst2.close();
			tlog.log("delete");
			//set insert 							
			NamedParameterStringParser isqlParser = new NamedParameterStringParser(insertSql);
			// The insert statement is prepared once and reused for every source row.
			pst2 = con2.prepareStatement(sql=isqlParser.toString("?"));			
			//query
			NamedParameterStringParser ssqlParser = new NamedParameterStringParser(selectSql);
			pst1 = con1.prepareStatement(sql=ssqlParser.toString("?"));
			for(int p = 0; p < ssqlParser.getParameterNames().length; p++) {
				pst1.setString(p+1, (String)parameterMap.get(ssqlParser.getParameterNames()[p]));
			}
			rs = pst1.executeQuery();
			ResultSetMetaData rm = rs.getMetaData();
			// Column labels, meaning SELECT aliases, become the map keys, so named insert
			// parameters must match those aliases. Every value is read as a string.
			String[] cols = new String[rm.getColumnCount()];
			for(int c = 0; c < cols.length; c++)
				cols[c] = rm.getColumnLabel(c+1);
			tlog.log("select");
			HashMap vmap = null;
			while(rs.next()) {
				try {
					scount++;
					vmap = new HashMap();
					for(int c = 0; c < cols.length; c++)
						vmap.put(cols[c], rs.getString(c+1));

					// When insertSql has no named parameters, columns are bound in select order.
					// For example, SELECT A, B with VALUES(?, ?) binds A first and then B.
					String[] pnames = isqlParser.getParameterNames().length > 0
										  ? isqlParser.getParameterNames()
											: cols;
					for(int p = 0; p < pnames.length; p++) {
						pst2.setString(p+1, (String)vmap.get(pnames[p]));
					}
					icount += pst2.executeUpdate();
				} catch(Exception e) {
					logger.error("insert error[" + vmap + "]: " + e);
					ecount++;
				}
			}
			tlog.log("insert");
			processAfterInsert(con2);
			tlog.log("after insert");
			// The commit happens only after the after-insert step has succeeded.
			con2.commit();
			return ServiceResult.buildSuccessResult("process finish[" + tlog + "][delete="+dcount+", select="+scount+", insert="+icount+", error="+ecount+"]", null);
		} catch(Exception e) {
			logger.error("process error[" + sql + "][" + tlog + "]", e);
			try {
				// con2 may be null if opening a connection failed, and any exception from the
				// rollback is ignored.
				con2.rollback();
			} catch(Exception e2) {}
			return ServiceResult.buildFailedResult(e.toString());
		} finally {
			// Each resource is closed separately, so one that is null or fails to close does not
			// stop the others from closing.
			try {rs.close();} catch(Exception e) {}
			try {pst1.close();} catch(Exception e) {}
			try {pst2.close();} catch(Exception e) {}
			try {con1.close();} catch(Exception e) {}
			try {con2.close();} catch(Exception e) {}
		}
	}
	//override
	public void processAfterInsert(Connection con) throws Exception {
		Statement st = null;
		try {
			if(SearchCondition.hasValue(afterInsertSql)) {
				st = con.createStatement();
				st.executeUpdate(afterInsertSql);
			}
		} finally {
			try {st.close();} catch(Exception e) {}
		}
	}
}
