/*
 * Writes rows with CsvUtil and ExcelUtil and reads them back through the matching row readers,
 * where each readRow call gives one row as a string array and null after the last row.
 */
package com.syrinex.framework.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class RowDataReaderTest {

	@Test
	public void csvRowsKeepQuotesCommasAndLineBreaks() throws Exception {
		String[] row = { "ก,ข", "say \"hi\"", "two\nlines", "" };
		// The first row needs quoting for its comma, quotes and newline; the second row is plain
		// and ends in two empty fields, which must come back as two empty strings.
		String csv = CsvUtil.toRowString(row) + "\n" + "a,b,,\n";
		CsvRowDataReader reader = new CsvRowDataReader();
		reader.init(new ByteArrayInputStream(csv.getBytes()));
		assertArrayEquals(row, reader.readRow());
		assertArrayEquals(new String[] { "a", "b", "", "" }, reader.readRow());
		assertNull(reader.readRow());
	}

	@Test
	public void excelTableReadsBackRowByRow() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Writes a title line, a header row and the data rows with the given column widths; the
		// title reads back as two cells with the second one empty.
		ExcelUtil.writeExcelTable(new String[] { "กลุ่มผู้ใช้งาน admin" }, new String[] { "code", "name" },
				new String[][] { { "P1", "หน้าแรก" }, { "P2", "1,234.50" } }, new int[] { 10, 20 }, out);
		XlsRowDataReader reader = new XlsRowDataReader();
		reader.init(new ByteArrayInputStream(out.toByteArray()));
		assertArrayEquals(new String[] { "กลุ่มผู้ใช้งาน admin", "" }, reader.readRow());
		assertArrayEquals(new String[] { "code", "name" }, reader.readRow());
		assertArrayEquals(new String[] { "P1", "หน้าแรก" }, reader.readRow());
		// Text that looks like a number comes back exactly as written, not as a converted value.
		assertArrayEquals(new String[] { "P2", "1,234.50" }, reader.readRow());
		assertNull(reader.readRow());
	}
}
