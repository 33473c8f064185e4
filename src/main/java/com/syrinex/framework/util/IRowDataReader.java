package com.syrinex.framework.util;

import java.io.InputStream;

/**
 * Reads rows of text cells from a stream, such as a CSV or Excel file.
 */
public interface IRowDataReader {
	public void init(InputStream in) throws Exception;

	/**
	 * The next row, or null after the last.
	 */
	public String[] readRow() throws Exception;
}
