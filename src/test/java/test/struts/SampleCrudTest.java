/*
 * Drives the sample module's CRUD screens over HTTP on an embedded web application, logged in as
 * admin, and checks each outcome twice: once in the returned page and once in the database through
 * the "TestService" bean. Every record code ends with RUN, and byCode finds records by that code,
 * so leftovers of earlier runs do not match. A goCreate on the same Browser comes before each new
 * record. goView, goUpdate and doDelete with data_index=0 are called only right after a list
 * narrowed to one code, so index 0 is that record.
 */
package test.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrinex.framework.domain.Lookup;
import com.syrinex.framework.message.ResponseMessageManager;
import com.syrinex.framework.service.IBaseDomainService;
import com.syrinex.framework.service.LookupService;
import com.syrinex.framework.util.DirectCmdUtil;
import com.syrinex.framework.web.WebAppServer;
import com.syrinex.framework.web.WebAppServer.Browser;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.BeforeClass;
import org.junit.Test;

import test.domain.TestDomain;

/**
 * The generic CRUD of the framework on the sample module, through the running web application.
 */
public class SampleCrudTest {
	/**
	 * A per-run suffix: nanoTime in base 36 (1000 would give "rs", as 27*36+28 = 1000), so codes
	 * like "A"+RUN are new on each run.
	 */
	private static final String RUN = Long.toString(System.nanoTime(), 36);
	/**
	 * Both fields are filled once in start: messages gives the expected text for message codes
	 * such as 00001, and service reads records straight from the store.
	 */
	private static ResponseMessageManager messages;
	private static IBaseDomainService service;

	@BeforeClass
	public static void start() throws Exception {
		// The server must be running before the beans can be fetched, and it is started once for
		// all tests of the class.
		WebAppServer.start();
		messages = (ResponseMessageManager)WebAppServer.getBean("responseMessageManager");
		service = (IBaseDomainService)WebAppServer.getBean("TestService");
	}

	/**
	 * Each call gives a new Browser logged in through the login form, so tests do not share one
	 * browser.
	 */
	private static Browser admin() throws Exception {
		Browser browser = new Browser();
		browser.post("/login.do", "cmd", "doLogin", "login", "admin", "password", "admin");
		return browser;
	}

	/**
	 * Posts a full create form whose values test the conversions. selects is sent twice and is
	 * stored as "1|4". The Buddhist-era date 15/03/2567 becomes 2024-03-15, since 2567-543 = 2024.
	 * "1,234.50" becomes 1234.5. The HTML embeds the code. Returns the resulting page.
	 */
	private static String save(Browser browser, String path, String code, String select) throws Exception {
		return browser.post(path, "cmd", "doSave", "formData.code", code, "formData.select", select, "formData.selects", "1", "formData.selects", "4",
				"formData.testDateStr", "15/03/2567", "formData.amountStr", "1,234.50", "formData.description", "first line\nsecond",
				"formData.secret", "s3", "formData.isActive", "Y", "formData.html", "<p>Hello <b>" + code + "</b></p>");
	}

	private static TestDomain byCode(String code) {
		// Loads every TestDomain row and returns the first with an equal code, or null when none
		// matches; the null is what proves a delete.
		return (TestDomain)service.listBaseDomain(TestDomain.class).stream().filter(o -> code.equals(((TestDomain)o).getCode())).findFirst().orElse(null);
	}

	private static Sheet excel(Browser browser, String path) throws Exception {
		// Reads the response bytes as an Excel workbook and returns its first sheet.
		return Workbook.getWorkbook(new ByteArrayInputStream(browser.getBytes(path).body())).getSheet(0);
	}

	@Test
	public void recordsAreCreatedNumberedChangedAndDeleted() throws Exception {
		Browser browser = admin();
		String page = browser.get("/test/test.do?cmd=goCreate");
		// The create form must wire CKEditor to the html field and two-decimal formatting to the
		// amount field.
		assertTrue(page.contains("CKEDITOR.replace('formData.html'"));
		assertTrue(page.contains("onblur=\"formatNumber(this, true, 2)\""));
		page = save(browser, "/test/test.do", "A" + RUN, "7");
		assertTrue(page.contains(messages.getMessage("00001")));
		TestDomain first = byCode("A" + RUN);
		// The doc number is the select value, a hyphen and at least four digits; the matcher is
		// kept so the next number can be derived below.
		Matcher number = Pattern.compile("7-(\\d{4,})").matcher(first.getDocNo());
		assertTrue(number.matches());
		assertEquals("admin", first.getCreatedBy());
		assertEquals("1|4", first.getSelectN());
		assertEquals("2024-03-15", new SimpleDateFormat("yyyy-MM-dd").format(first.getTestDate()));
		assertEquals(Double.valueOf(1234.5), first.getAmount());
		assertEquals("<p>Hello <b>A" + RUN + "</b></p>", first.getHtml());

		browser.get("/test/test.do?cmd=goCreate");
		save(browser, "/test/test.do", "B" + RUN, "7");
		// Numbers run on per prefix: if A got 7-0042, the next save with select 7 must get 7-0043.
		assertEquals(String.format("7-%04d", Integer.parseInt(number.group(1)) + 1), byCode("B" + RUN).getDocNo());

		// Narrows the list to code A at position 0, so data_index=0 below is record A.
		browser.post("/test/test.do", "cmd", "list", "searchCondition.code", "A" + RUN, "searchCondition.position", "0");
		page = browser.get("/test/test.do?cmd=goView&data_index=0");
		assertTrue(page.contains("<td>Code</td><td>A" + RUN + "</td>"));
		// The view shows the date back in its Buddhist-era form.
		assertTrue(page.contains("<td>Date</td><td>15/03/2567</td>"));
		browser.get("/test/test.do?cmd=goUpdate&data_index=0");
		// Both saves post only code and amount after one goUpdate, and both update record A
		// without creating another.
		assertTrue(browser.post("/test/test.do", "cmd", "doSave", "formData.code", "A" + RUN, "formData.amountStr", "99").contains(messages.getMessage("00001")));
		assertTrue(browser.post("/test/test.do", "cmd", "doSave", "formData.code", "A" + RUN, "formData.amountStr", "100").contains(messages.getMessage("00001")));
		assertEquals(Double.valueOf(100), byCode("A" + RUN).getAmount());
		// Fields left out of the update post are cleared, not kept: isActive becomes null and
		// selectN becomes empty.
		assertEquals(null, byCode("A" + RUN).getIsActive());
		assertEquals("", byCode("A" + RUN).getSelectN());
		// Three saves in all: the create and the two updates.
		assertEquals(Integer.valueOf(3), byCode("A" + RUN).getUpdatedCount());

		// Lists again so that index 0 is A for the delete.
		browser.post("/test/test.do", "cmd", "list", "searchCondition.code", "A" + RUN, "searchCondition.position", "0");
		assertTrue(browser.get("/test/test.do?cmd=doDelete&data_index=0").contains(messages.getMessage("00002")));
		assertEquals(null, byCode("A" + RUN));
	}

	@Test
	public void duplicateCodeIsReportedAndTheFormStillSaves() throws Exception {
		Browser browser = admin();
		browser.get("/test/test.do?cmd=goCreate");
		save(browser, "/test/test.do", "D" + RUN, "1");
		browser.get("/test/test.do?cmd=goCreate");
		// A second create with the same code is refused with message 00501.
		assertTrue(save(browser, "/test/test.do", "D" + RUN, "1").contains(messages.getMessage("00501")));
		String page = browser.post("/test/test.do", "cmd", "doSave", "formData.code", "D" + RUN, "formData.select", "1", "formData.fileId", "none-->x");
		// The unknown file id comes back inside an HTML comment with its "->" escaped, reported as
		// having no FileInfo.
		assertTrue(page.contains("<!-- [none--&gt;x] NULL FileInfo -->"));
		// After both failed saves the same session still saves a new record, and D is still
		// stored.
		assertTrue(save(browser, "/test/test.do", "E" + RUN, "1").contains(messages.getMessage("00001")));
		assertEquals("D" + RUN, byCode("D" + RUN).getCode());
		assertEquals("E" + RUN, byCode("E" + RUN).getCode());
	}

	@Test
	public void listsExportToExcel() throws Exception {
		Browser browser = admin();
		browser.get("/test/test.do?cmd=goCreate");
		save(browser, "/test/test.do", "X" + RUN, "2");
		browser.post("/test/test.do", "cmd", "list", "searchCondition.code", "X" + RUN, "searchCondition.position", "0");
		Sheet plain = excel(browser, "/test/test.do?cmd=exportExcel");
		// jxl cells are (column, row): row 2 holds the headers and row 3 the first record, here
		// the one X listed above.
		assertEquals("id", plain.getCell(0, 2).getContents());
		assertEquals(String.valueOf(byCode("X" + RUN).getId()), plain.getCell(0, 3).getContents());

		browser.get("/test/testExcel.do");
		// The '+' signs decode to spaces around the doc number, yet the export still finds X as
		// its first row, so the surrounding spaces do not stop the search.
		Sheet fromJsp = excel(browser, "/test/testExcel.do?cmd=exportExcel&searchCondition.docNo=+" + byCode("X" + RUN).getDocNo() + "+");
		assertEquals("Doc no", fromJsp.getCell(0, 2).getContents());
		// These headers and columns come from the testExcel screen, not from the plain export: the
		// amount is in column 3 and the Buddhist-era date in column 2.
		assertEquals("Amount", fromJsp.getCell(3, 2).getContents());
		assertEquals(byCode("X" + RUN).getDocNo(), fromJsp.getCell(0, 3).getContents());
		assertEquals("15/03/2567", fromJsp.getCell(2, 3).getContents());
	}

	@Test
	public void directCommandAndPublicViewOpenARecord() throws Exception {
		Browser browser = admin();
		browser.get("/test/test.do?cmd=goCreate");
		save(browser, "/test/test.do", "P" + RUN, "5");
		TestDomain record = byCode("P" + RUN);

		// The direct command id for editing this record is URL-encoded so that it can travel as a
		// query value.
		String cmd = URLEncoder.encode(DirectCmdUtil.toDirectCmdId(DirectCmdUtil.CMD_GO_EDIT, record.getId()), "UTF-8");
		String page = browser.get("/test/test.do?directCmd=" + cmd);
		assertTrue(page.contains("name=\"formData.code\" value=\"P" + RUN + "\""));

		WebAppServer.saveUser("c" + RUN, "create-pw", "test", 1);
		Browser creator = new Browser();
		creator.post("/login.do", "cmd", "doLogin", "login", "c" + RUN, "password", "create-pw");
		// A different user, logged in with its own password, does not get the record's form from
		// the same direct command.
		assertFalse(creator.get("/test/test.do?directCmd=" + cmd).contains("P" + RUN));

		// The public path needs no login, and it shows the description with spaces as &nbsp; and
		// newlines as <br/>.
		page = new Browser().get("/public/test.do?cmd=goView&id=" + record.getId());
		assertTrue(page.contains("<td id=\"docNo\">" + record.getDocNo() + "</td>"));
		assertTrue(page.contains("first&nbsp;line<br/>second"));
	}

	@Test
	public void lookupsSavedOnTheirScreenFeedTheOptions() throws Exception {
		Browser browser = admin();
		browser.get("/test/lookup.do?cmd=goCreate");
		assertTrue(browser.post("/test/lookup.do", "cmd", "doSave", "formData.value", "L" + RUN, "formData.label", "Label " + RUN, "formData.order", "1",
				"formData.isActive", "Y").contains(messages.getMessage("00001")));
		// The saved lookup is of type TEST and its label is at once readable through
		// LookupService.
		assertEquals("Label " + RUN, LookupService.getLookupLabel("TEST", "L" + RUN));
		assertTrue(browser.get("/test/test.do?cmd=goCreate").contains("<option value=\"L" + RUN + "\">Label " + RUN + "</option>"));

		browser.get("/test/lookup.do?cmd=goCreate");
		browser.post("/test/lookup.do", "cmd", "doSave", "formData.value", "M" + RUN, "formData.label", "Off " + RUN, "formData.isActive", "N");
		// An inactive lookup (isActive N) is not offered as an option.
		assertFalse(browser.get("/test/test.do?cmd=goCreate").contains(">Off " + RUN + "</option>"));
		browser.get("/test/lookup.do?cmd=goCreate");
		browser.post("/test/lookup.do", "cmd", "doSave", "formData.value", "K" + RUN, "formData.label", "<i>K</i>", "formData.isActive", "Y");
		browser.get("/test/test.do?cmd=goCreate");
		browser.post("/test/test.do", "cmd", "doSave", "formData.code", "K" + RUN, "formData.select", "1", "formData.lookupValue", "K" + RUN);
		browser.post("/test/test.do", "cmd", "list", "searchCondition.code", "K" + RUN, "searchCondition.position", "0");
		// The view shows the lookup label with its markup escaped.
		assertTrue(browser.get("/test/test.do?cmd=goView&data_index=0").contains("&lt;i&gt;K&lt;/i&gt;"));
		long all = service.listBaseDomain(Lookup.class).stream().filter(o -> "TEST".equals(((Lookup)o).getType())).count();
		// The lookup list counts every TEST lookup in the store, inactive ones included.
		assertTrue(browser.get("/test/lookup.do?cmd=list").contains("Found <span id=\"size\">" + all + "</span>"));
	}
}
