/*
 * Loads a whole sheet via ExcelUtil in init, which must come first; readRow then returns rows in
 * order and null after the last.
 */
package com.syrinex.framework.util;

import java.io.InputStream;

public class XlsRowDataReader implements IRowDataReader {
	protected String[][] vals;
	protected int ind = 0;

	public void init(InputStream in) throws Exception {
			vals = ExcelUtil.readSheet(in);
	}

	public String[] readRow() throws Exception {
			return ind < vals.length ? vals[ind++] : null;
	}
}
