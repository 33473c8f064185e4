/*
 * Takes a SQL string and returns a rewritten one, as HbmSchemaSqlWrapper does by adding schema
 * prefixes.
 */
package com.syrinex.framework.report;

public interface ISqlWrapper {
	public String wrapSql(String sql);
}
