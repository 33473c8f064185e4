/*
 * Tests the report builders along the path an application action takes. A servlet at
 * /public/report-test calls ReportAction.report, which passes the static builder name, template
 * and data to BaseAction.writeReport. The report() helper sets these three statics, fetches the
 * response bytes, and each test reads them back as a workbook with jxl, as PDF text with iText, or
 * as RTF. Templates are built in a temporary directory or read from the test resources. Because
 * the statics are shared by every test, a request uses whatever the last assignment set. One test
 * also covers ReportDataService over SQL and a stored procedure, and HbmSchemaSqlWrapper.
 */
package com.syrinex.framework.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.syrinex.framework.struts.BaseAction;
import com.syrinex.framework.web.WebAppServer;
import com.syrinex.framework.web.WebAppServer.Browser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.struts.action.ActionMapping;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ApplicationContext;

/**
 * The report builders as an application action uses them: BaseAction.writeReport takes a builder
 * bean of the web application by name and streams what it writes from a template.
 */
public class ReportsTest {
	private static File dir;
	/**
	 * Read by the servlet at request time; set by report() or, for error cases, directly by a
	 * test.
	 */
	private static String builder;
	private static File template;
	private static ReportData data;

	/** An application action that answers with a report. */
	public static class ReportAction extends BaseAction {
		/**
		 * Gives writeReport the web application's context, in which it looks up the builder bean
		 * by name.
		 */
		protected ApplicationContext getApplicationContext() {
			return WebAppServer.getApplicationContext();
		}

		void report(HttpServletRequest request, HttpServletResponse response) throws Exception {
			writeReport(builder, template, data, "report.out", new ActionMapping(), null, request, response);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
		dir = Files.createTempDirectory("report").toFile();
		ReportAction action = new ReportAction();
		// When the report fails, the servlet answers 500 with the exception's simple class name as
		// the body, which a test compares against EmptyReportDataException.
		WebAppServer.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
				try {
					action.report(request, response);
				} catch (Exception e) {
					e.printStackTrace();
					response.setStatus(500);
					response.getWriter().print(e.getClass().getSimpleName());
				}
			}
		}), "/public/report-test");
	}

	private static byte[] report(String builderName, File templateFile, ReportData reportData) throws Exception {
		builder = builderName;
		template = templateFile;
		data = reportData;
		HttpResponse<byte[]> response = new Browser().getBytes("/public/report-test");
		// The body is the assertion message, so a failed report shows the exception name that the
		// servlet wrote.
		assertEquals(new String(response.body(), StandardCharsets.UTF_8), 200, response.statusCode());
		return response.body();
	}

	private static Map<String, Object> record(Object... pairs) {
		Map<String, Object> ret = new HashMap<String, Object>();
		// Arguments alternate key, value: record("code", "A1", "qty", "2") gives {code=A1, qty=2}.
		// An odd count throws ArrayIndexOutOfBoundsException at pairs[p + 1].
		for (int p = 0; p < pairs.length; p += 2) ret.put((String)pairs[p], pairs[p + 1]);
		return ret;
	}

	private static ReportData data(Map<String, Object>... records) {
		ReportData ret = new ReportData();
		ret.getRecordList().addAll(Arrays.asList(records));
		return ret;
	}

	/** An .xls template of one sheet "Sheet1", given as rows of cells; a null cell stays empty. */
	private static File xls(String name, WritableCellFormat format, String[]... rows) throws Exception {
		File file = new File(dir, name);
		WritableWorkbook workbook = Workbook.createWorkbook(file);
		WritableSheet sheet = workbook.createSheet("Sheet1", 0);
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length; c++) {
				// jxl's Label takes the column first, then the row. The format, when given,
				// applies to every non-null cell.
				if (rows[r][c] != null) sheet.addCell(format != null ? new Label(c, r, rows[r][c], format) : new Label(c, r, rows[r][c]));
			}
		}
		workbook.write();
		workbook.close();
		return file;
	}

	private static Sheet sheet(byte[] xls, int index) throws Exception {
		return Workbook.getWorkbook(new ByteArrayInputStream(xls)).getSheet(index);
	}

	private static String pdfText(byte[] pdf) throws Exception {
		PdfReader reader = new PdfReader(pdf);
		StringBuilder ret = new StringBuilder();
		// iText numbers pages from 1, so the loop runs through getNumberOfPages inclusive.
		for (int p = 1; p <= reader.getNumberOfPages(); p++) ret.append(PdfTextExtractor.getTextFromPage(reader, p)).append('\n');
		return ret.toString();
	}

	@Test
	public void reportDataComesFromSqlAndProceduresWithTheMappingsSchema() throws Exception {
		IReportDataService service = (IReportDataService)WebAppServer.getBean("ReportDataService");
		ReportData modules = service.querySql("select CODE, NAME from T_UMS_MODULE where CODE = ? or CODE = ? order by CODE", new Object[]{"QMS", "UMS"});
		assertEquals(Arrays.asList("CODE", "NAME"), Arrays.asList(modules.getReportFieldNames()));
		assertEquals(2, modules.size());
		// Ordered by CODE, QMS comes before UMS, so row 1 is UMS.
		assertEquals("User management", modules.getReportField(1, "NAME"));

		try (Connection connection = ((DataSource)WebAppServer.getBean("dataSource")).getConnection()) {
			// Creates or replaces, so reruns do not fail. The procedure returns module rows for
			// the code passed in, and queryCall reads them as a ReportData.
			connection.createStatement().execute("CREATE OR REPLACE PROCEDURE P_TEST_MODULE(IN P_CODE VARCHAR(50)) "
					+ "SELECT CODE, NAME FROM T_UMS_MODULE WHERE CODE = P_CODE");
		}
		assertEquals("Sample", service.queryCall("P_TEST_MODULE", new Object[]{"TEST"}).getReportField(0, "NAME"));

		HbmSchemaSqlWrapper wrapper = new HbmSchemaSqlWrapper();
		wrapper.setHbmList(Arrays.asList("report/schema.hbm.xml"));
		wrapper.init();
		String sql = wrapper.wrapSql("select NAME from T_UMS_MODULE where CODE = ?");
		// The wrapper prefixes the table with the schema taken from the mapping file, and the
		// wrapped SQL still runs.
		assertEquals("select NAME from syrinex.T_UMS_MODULE where CODE = ?", sql);
		assertEquals("Sample", service.querySql(sql, new Object[]{"TEST"}).getReportField(0, "NAME"));
		// A column alias that contains the table name is left as it is; only the table reference
		// gets the schema.
		assertEquals("select NAME as T_UMS_MODULE_NAME from syrinex.T_UMS_MODULE", wrapper.wrapSql("select NAME as T_UMS_MODULE_NAME from T_UMS_MODULE"));
	}

	@Test
	public void excelTemplatesRepeatTheFieldRowsPerRecord() throws Exception {
		ReportData orders = data(record("code", "A1", "qty", "2"), record("code", "A2", "qty", "5"), record("code", "A3", "qty", "1"));
		orders.getParameterMap().put("title", "Orders");
		WritableCellFormat boxed = new WritableCellFormat();
		boxed.setBorder(Border.ALL, BorderLineStyle.THIN);
		// The template has a title row, one field row and a footer row. The three records expand
		// the field row into rows 1 to 3, which pushes the footer down to row 4.
		File file = xls("orders.xls", boxed, new String[]{"Report $P{title}"}, new String[]{"$F{code}", "$F{qty}"}, new String[]{"End of $P{title}"});

		Sheet sheet = sheet(report("ExcelReportBuilder", file, orders), 0);
		assertEquals("Report Orders", sheet.getCell(0, 0).getContents());
		assertEquals("A1", sheet.getCell(0, 1).getContents());
		assertEquals("5", sheet.getCell(1, 2).getContents());
		assertEquals("A3", sheet.getCell(0, 3).getContents());
		assertEquals("End of Orders", sheet.getCell(0, 4).getContents());
		// The plain builder keeps the template's top border on every repeated row.
		assertEquals(BorderLineStyle.THIN, sheet.getCell(0, 2).getCellFormat().getBorder(Border.TOP));

		sheet = sheet(report("NoRowLineExcelReportBuilder", file, orders), 0);
		assertEquals("A2", sheet.getCell(0, 2).getContents());
		// The NoRowLine builder removes the top border between repeated rows but keeps the other
		// sides.
		assertEquals(BorderLineStyle.NONE, sheet.getCell(0, 2).getCellFormat().getBorder(Border.TOP));
		assertEquals(BorderLineStyle.THIN, sheet.getCell(0, 2).getCellFormat().getBorder(Border.LEFT));

		File noFields = xls("title.xls", null, new String[]{"Only $P{title}"});
		// A template without $F rows only has its parameters filled, whatever the records.
		assertEquals("Only Orders", sheet(report("ExcelReportBuilder", noFields, orders), 0).getCell(0, 0).getContents());
		assertEquals("Only Orders", sheet(report("NoRowLineExcelReportBuilder", noFields, orders), 0).getCell(0, 0).getContents());

		File twoRows = xls("two-rows.xls", new WritableCellFormat(boxed), new String[]{"$F{code}"}, new String[]{"$F{code}", "$F{qty}"});
		// Both template rows repeat as one block per record, so the first record fills rows 0 and
		// 1. Cell (1,1) is then A1's qty, 2.
		sheet = sheet(report("NoRowLineExcelReportBuilder", twoRows, orders), 0);
		assertEquals("2", sheet.getCell(1, 1).getContents());
		assertEquals(BorderLineStyle.THIN, sheet.getCell(1, 1).getCellFormat().getBorder(Border.LEFT));
		try {
			// When the builder is called directly, an IOException from the output stream reaches
			// the caller.
			new ExcelReportBuilder().writeReport(orders, file, new OutputStream() {
				public void write(int b) throws IOException {
					throw new IOException("disk full");
				}
			});
			fail();
		} catch (IOException e) {
		}
	}

	@Test
	public void groupTemplateCrossTabulatesWithTotals() throws Exception {
		ReportData sales = data(record("region", "East", "item", "pen", "qty", "2", "amount", "10"),
				record("region", "East", "item", "ink", "qty", "1", "amount", "5"),
				record("region", "West", "item", "pen", "qty", "3", "amount", "15"),
				record("region", "East", "item", "pen", "qty", "1", "amount", "5"));
		File file = new File(dir, "sales.xls");
		WritableWorkbook workbook = Workbook.createWorkbook(file);
		WritableSheet template = workbook.createSheet("Sheet1", 0);
		// Row 0 has the group header over two merged columns. Row 1 is the field row with
		// per-group values ($FG) and a total per item. Row 2 holds the totals per region and the
		// grand total.
		String[][] cells = {{"Item", "$G{region}", null, "Total"}, {"$F{item}", "$FG{qty}", "$FG{amount}", "$SUM{amount[item]}"},
				{"Total", "$SUM{qty[region]}", "$SUM{amount[region]}", "$SUM{amount}"}};
		for (int r = 0; r < cells.length; r++) for (int c = 0; c < 4; c++) if (cells[r][c] != null) template.addCell(new Label(c, r, cells[r][c]));
		template.mergeCells(1, 0, 2, 0);
		workbook.write();
		workbook.close();

		Sheet sheet = sheet(report("ExcelGroupReportBuilder", file, sales), 0);
		// Each region repeats the merged pair: East in columns 1-2, West in 3-4, and Total moves
		// to column 5. Rows follow the items in first-seen order. For pen in East, qty is 2+1=3
		// and amount 10+5=15, and the pen total is 15+15=30. In the Total row, East's qty is
		// 2+1+1=4 and the grand amount is 20+15=35.
		String[][] expected = {{"Item", "East", "", "West", "", "Total"}, {"pen", "3", "15", "3", "15", "30"}, {"ink", "1", "5", "", "", "5"},
				{"Total", "4", "20", "3", "15", "35"}};
		for (int r = 0; r < expected.length; r++) {
			for (int c = 0; c < expected[r].length; c++) assertEquals("[" + c + "," + r + "]", expected[r][c], sheet.getCell(c, r).getContents());
		}

		builder = "ExcelGroupReportBuilder";
		// The assignment names the static field because a local variable called template hides it.
		// A file that is not a workbook makes the report fail with 500.
		ReportsTest.template = new File(dir, "sales.txt");
		Files.write(ReportsTest.template.toPath(), "not a workbook".getBytes());
		assertEquals(500, new Browser().getBytes("/public/report-test").statusCode());
	}

	@Test
	public void multiSheetTemplateFillsOneSheetPerSubReport() throws Exception {
		ReportData books = new ReportData();
		// Sub-reports are keyed by sheet name, and each one fills the sheet of that name.
		books.addReportData("Sheet1", data(record("name", "first")));
		books.addReportData("Sheet2", data(record("name", "second"), record("name", "third")));
		File file = xls("names.xls", null, new String[]{"$F{name}"});
		// Rewrites the file as a copy of itself with a second sheet, Sheet2, added.
		WritableWorkbook workbook = Workbook.createWorkbook(file, Workbook.getWorkbook(file));
		workbook.createSheet("Sheet2", 1).addCell(new Label(0, 0, "$F{name}"));
		workbook.write();
		workbook.close();
		byte[] xls = report("MultiSheetExcelReportBuilder", file, books);
		assertEquals("first", sheet(xls, 0).getCell(0, 0).getContents());
		// The second record of Sheet2's data goes to row 1.
		assertEquals("third", sheet(xls, 1).getCell(0, 1).getContents());
		assertEquals("Sheet2", sheet(xls, 1).getName());
	}

	@Test
	public void jasperTemplateIsFilledWithItsSubReportToPdfAndRtf() throws Exception {
		ReportData orders = data(record("code", "A1", "lines", Arrays.asList(record("item", "pen"), record("item", "ink"))),
				record("code", "A2", "lines", new ArrayList<Object>()));
		orders.getParameterMap().put("title", "Open orders");
		// The compiled sub-report is passed as the parameter named like the field "lines", which
		// holds each order's rows. A2's empty list prints no lines.
		orders.getParameterMap().put("lines", JasperReportBuilder.getJasperReport(new File("src/test/resources/report/order_lines.jrxml")));
		File file = new File("src/test/resources/report/order.jrxml");
		String text = pdfText(report("JasperReportBuilder", file, orders));
		assertTrue(text, text.matches("(?s)\\s*Open orders\\s+Order A1\\s+Line pen\\s+Line ink\\s+Order A2\\s*"));
		// Read as ISO-8859-1 so each byte maps to one character, whatever its value.
		String rtf = new String(report("JasperRtfReportBuilder", file, orders), StandardCharsets.ISO_8859_1);
		assertTrue(rtf.startsWith("{\\rtf1"));
		assertTrue(rtf.contains("Line ink"));
	}

	@Test
	public void crystalTemplateExportsEachFormatAndRefusesEmptyData() throws Exception {
		ReportData payments = new ReportData();
		payments.addReportData("Customer", data(record("Customer ID", "1", "Customer Name", "CCC1")));
		// The key names the sub-report, and its rows are linked to the main rows by Customer ID.
		payments.addReportData("TestSub.Customer_Payment", data(record("Customer ID", "1", "Tax", "123")));
		File file = new File("src/test/resources/report/payments.rpt");

		String text = pdfText(report("CrystalReportBuilder", file, payments));
		assertTrue(text, text.contains("Customer payments") && text.contains("CCC1") && text.contains("TestSub.Customer_Payment") && text.contains("123"));
		Sheet sub = sheet(report("CrystalXlsReportBuilder", file, payments), 1);
		assertEquals("TestSub.Customer_Payment", sub.getName());
		// The XLS export puts the sub-report on sheet 1, named after it. The value sits in row 2
		// of the column headed Tax.
		assertEquals("123", sub.getCell(sub.findCell("Tax").getColumn(), 2).getContents());
		assertTrue(new String(report("CrystalRtfReportBuilder", file, payments), StandardCharsets.US_ASCII).contains("CCC1"));
		assertTrue(new String(report("CrystalDocReportBuilder", file, payments), StandardCharsets.US_ASCII).startsWith("{\\rtf1"));

		ReportData empty = new ReportData();
		// Data whose only sub-report is empty.
		empty.addReportData("Customer", new ReportData());
		builder = "CrystalReportBuilder";
		data = empty;
		HttpResponse<byte[]> response = new Browser().getBytes("/public/report-test");
		// The Crystal builder refuses it with EmptyReportDataException, while the Excel builder
		// below still writes a workbook.
		assertEquals(500, response.statusCode());
		assertEquals("EmptyReportDataException", new String(response.body(), StandardCharsets.UTF_8));
		assertTrue(report("ExcelReportBuilder", xls("empty.xls", null, new String[]{"$F{name}"}), empty).length > 0);
	}
}
