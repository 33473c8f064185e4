/*
 * Reads and writes CSV rows: readRow joins physical lines until they parse as one row, and
 * toRowString builds a line with every field quoted.
 */
package com.syrinex.framework.util;

import java.io.BufferedReader;
import java.io.IOException;

public class CsvUtil {
	/**
	 * 讀取一列CSV，欄位跨行時合併下一行
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public static String[] readRow(BufferedReader in) throws IOException {
		StringBuffer row=new StringBuffer();
		String line=null;
		while((line=in.readLine())!=null){
			try{
				row.append(line);
				// If token rejects the text with an IllegalArgumentException, such as for an
				// unclosed quoted field, the next line is appended after a newline and parsing is
				// retried.
				return token(row.toString());
			}catch (IllegalArgumentException e) {
				row.append("\n");
			}
		}
		// Text still pending at end of input means it never parsed as a row; a clean end returns
		// null.
		if(row.length()>0){
			throw new IllegalArgumentException("invalid CSV Row");
		}
		return null;
	}
	
	/**
	 * 轉為CSV列字串
	 * @param vals
	 * @return
	 */
	public static String toRowString(String[] vals) {
		StringBuffer ret = new StringBuffer();
		if (vals != null) {
			for (int v = 0;v < vals.length;v++) {
				// Every value is quoted and inner quotes are doubled, so a"b becomes "a""b".
				ret.append((v > 0 ? "," : "") + "\"" + StringUtil.replace(vals[v], "\"", "\"\"") + "\"");
			}
		}
		return ret.toString();
	}


	/**
	 * 斷字
	 * @param src
	 * @return
	 */
	public static String[] token(String src) {
		return StringUtil.tokenBlock(src, ",", "\"", true, true);
	}



}
