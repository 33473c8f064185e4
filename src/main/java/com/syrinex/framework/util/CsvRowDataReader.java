/*
 * Reads CSV rows one at a time from a stream; init must run before readRow, which returns null at
 * the end of input.
 */
package com.syrinex.framework.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CsvRowDataReader implements IRowDataReader {
	protected BufferedReader in=null;
	public CsvRowDataReader() {
		
	}
	public void init(InputStream in) throws Exception {
		// Decodes with the platform default charset.
		this.in = new BufferedReader(new InputStreamReader(in));
	}
	public String[] readRow() throws Exception {
		return CsvUtil.readRow(in);
	}

}
