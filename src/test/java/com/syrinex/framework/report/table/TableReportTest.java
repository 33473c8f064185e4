/*
 * Builds DataTable models in memory and renders them with ExcelTableReport, HtmlPdfTableReport and
 * HtmlTableReport, then checks the output: Excel is read back with jxl, PDF text with iText, and
 * HTML as a string. The shared table() fixture has a report header line three columns wide and two
 * header rows, where Name spans both rows and Amount spans two columns over Q1 and Q2. It also has
 * two data rows that carry row and cell borders, colours and number cells.
 */
package com.syrinex.framework.report.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jxl.Cell;
import jxl.CellType;
import jxl.Range;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Border;
import jxl.format.BorderLineStyle;

import org.junit.Test;

public class TableReportTest {

	private static DataTable table() {
		DataTable tab = new DataTable();
		tab.setName("Sales");
		tab.setColumnWidth(new int[] { 10, 20, 20 });
		// toDataCell takes the value, then the row span, then the column span. The HTML shows this
		// line as rowspan 1, colspan 3, and Name as rowspan 2, colspan 1.
		tab.addReportHeaderLine(DataTableUtil.toDataCell("รายงาน <ยอดขาย>", 1, 3));
		tab.addHeaderRow(new DataRow().addCell(DataTableUtil.toDataCell("Name", 2, 1)).addCell(DataTableUtil.toDataCell("Amount", 1, 2)));
		tab.addHeaderRow(new DataRow().addCell(DataTableUtil.toDataCell("Q1")).addCell(DataTableUtil.toDataCell("Q2")));
		// The Excel assertions show the border order as top, bottom, left, right: thick, double,
		// dotted, none.
		tab.addDataRow(new DataRow().setRowBorder(new RowBorder("BOLD_BORDER", "TWIN_BORDER", "DOT_BORDER", "none"))
				.addCell(DataTableUtil.toDataCell("a&b")).addCell(DataTableUtil.toDataCell(Double.valueOf(1234.5)))
				.addCell(DataTableUtil.toDataCell(Integer.valueOf(7)).setBgColor(2)));
		// A cell flagged as a number but holding "n/a" is still written as a label. Its CellBorder
		// gives a thin top only.
		tab.addDataRow(new DataRow().addCell(DataTableUtil.toDataCell("x").setBgColor(5).setColor(4))
				.addCell(DataTableUtil.toNumberCell(null)).addCell(new DataCell("n/a").setNumber(true)
						.setCellBorder(new CellBorder(true, false, false, false))));
		return tab;
	}

	@Test
	public void excelReportLaysOutSpansNumbersAndBorders() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ExcelTableReport.writeXlsReport(table(), out);
		Workbook wb = Workbook.getWorkbook(new ByteArrayInputStream(out.toByteArray()));
		Sheet sheet = wb.getSheet("Sales");

		assertEquals("รายงาน <ยอดขาย>", sheet.getCell(0, 0).getContents());
		assertEquals("Name", sheet.getCell(0, 1).getContents());
		assertEquals("Amount", sheet.getCell(1, 1).getContents());
		// The header line takes row 0 and the header rows take rows 1-2. Name fills column 0
		// through row 2, so Q1 lands in column 1 and the data starts at row 3.
		assertEquals("Q1", sheet.getCell(1, 2).getContents());
		assertEquals("Q2", sheet.getCell(2, 2).getContents());
		boolean nameMerged = false;
		Range[] merged = sheet.getMergedCells();
		for (int m = 0; m < merged.length; m++) {
			nameMerged |= merged[m].getTopLeft().getColumn() == 0 && merged[m].getTopLeft().getRow() == 1
					&& merged[m].getBottomRight().getRow() == 2;
		}
		assertTrue(nameMerged);

		Cell amount = sheet.getCell(1, 3);
		assertEquals(CellType.NUMBER, amount.getType());
		assertEquals(1234.5, ((jxl.NumberCell)amount).getValue(), 0.0);
		assertEquals(BorderLineStyle.THICK, amount.getCellFormat().getBorderLine(Border.TOP));
		assertEquals(BorderLineStyle.DOUBLE, amount.getCellFormat().getBorderLine(Border.BOTTOM));
		assertEquals(BorderLineStyle.DOTTED, amount.getCellFormat().getBorderLine(Border.LEFT));
		assertEquals(BorderLineStyle.NONE, amount.getCellFormat().getBorderLine(Border.RIGHT));
		assertEquals(7.0, ((jxl.NumberCell)sheet.getCell(2, 3)).getValue(), 0.0);

		Cell text = sheet.getCell(2, 4);
		assertEquals(CellType.LABEL, text.getType());
		assertEquals("n/a", text.getContents());
		assertEquals(BorderLineStyle.THIN, text.getCellFormat().getBorderLine(Border.TOP));
		assertEquals(BorderLineStyle.NONE, text.getCellFormat().getBorderLine(Border.BOTTOM));
		wb.close();

		DataTable whole = new DataTable();
		whole.setName("Whole");
		// With number format 2, the cell gets the whole-number format "#,##0_);(#,##0)". Passing
		// an array writes one sheet per table, named after the table.
		whole.setNumberFormat(2);
		whole.addDataRow(new DataRow().addCell(DataTableUtil.toDataCell(Double.valueOf(7))));
		out = new ByteArrayOutputStream();
		ExcelTableReport.writeXlsReport(new DataTable[] { table(), whole }, out);
		wb = Workbook.getWorkbook(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("#,##0_);(#,##0)", wb.getSheet("Whole").getCell(0, 0).getCellFormat().getFormat().getFormatString());
		wb.close();
	}

	@Test
	public void failedWriteIsReported() throws Exception {
		OutputStream broken = new OutputStream() {
			public void write(int b) throws IOException {
				throw new IOException("disk full");
			}
		};
		try {
			// A write error on the stream reaches the caller as an IOException, with or without a
			// template.
			ExcelTableReport.writeXlsReport(table(), broken);
			fail();
		} catch (IOException e) {
		}
		ByteArrayOutputStream template = new ByteArrayOutputStream();
		// A workbook written by the same report serves as the template input for the second case.
		ExcelTableReport.writeXlsReport(table(), template);
		try {
			ExcelTableReport.writeXlsReport(table(), broken, new ByteArrayInputStream(template.toByteArray()), new DataTable[0]);
			fail();
		} catch (IOException e) {
		}
	}

	@Test
	public void pdfReportWritesThaiTextInTheDefaultFont() throws Exception {
		DataTable tab = new DataTable();
		tab.setColumnWidth(new int[] { 10, 20 });
		tab.addReportHeaderLine(DataTableUtil.toDataCell("รายงานยอดขาย", 1, 2));
		tab.addDataRow(new DataRow().addCell(DataTableUtil.toDataCell("ปากกา")).addCell(DataTableUtil.toDataCell(Double.valueOf(1234.5))));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		HtmlPdfTableReport.writePdfReport(tab, out);
		String text = com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(new com.itextpdf.text.pdf.PdfReader(out.toByteArray()), 1);
		// The default PDF font renders the Thai text, and the number is written with grouping and
		// two decimals.
		assertTrue(text, text.contains("รายงานยอดขาย") && text.contains("ปากกา") && text.contains("1,234.50"));
	}

	@Test
	public void htmlReportEscapesOnlyTheData() {
		String html = HtmlTableReport.toHtmlReport(table());
		// Header text is written as given, "<" included, while the data text "a&b" is escaped. The
		// colour numbers 2, 5 and 4 from table() come out as red, yellow and blue.
		assertTrue(html.contains("<td colspan=\"3\" rowspan=\"1\">รายงาน <ยอดขาย></td>"));
		assertTrue(html.contains("<td colspan=\"1\" rowspan=\"2\">Name</td>"));
		assertTrue(html.contains(">a&amp;b</td>"));
		assertTrue(html.contains("<td colspan=\"1\" rowspan=\"1\" align=\"right\" style=\"background-color:red\">7</td>"));
		assertTrue(html.contains("<tr class=\"tr1\">"));
		assertTrue(html.contains(" style=\"background-color:yellow;color:blue\">x</td>"));
	}
}
