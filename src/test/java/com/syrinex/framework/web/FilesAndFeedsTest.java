/*
 * Drives the running web application end to end: uploads and downloads, a form that saves an
 * attached image, calendar feeds built from a saved UmsMessage, the home page and service
 * counters, and the patch manifest with the InitPatch and ProjectPatch tools. RUN is mixed into
 * every code, file name and title, so repeated runs against the same work folder and database
 * don't see each other's data. Checks that need a user log in through admin(), and file checks
 * read work/upload under user.dir directly.
 */
package com.syrinex.framework.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrinex.framework.service.IBaseDomainService;
import com.syrinex.framework.service.IDailyCounterService;
import com.syrinex.framework.ums.domain.UmsMessage;
import com.syrinex.framework.util.FileUtil;
import com.syrinex.framework.util.MD5Sum;
import com.syrinex.framework.util.patch.InitPatch;
import com.syrinex.framework.util.patch.ProjectPatch;
import com.syrinex.framework.web.WebAppServer.Browser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import test.domain.TestDomain;

/**
 * Files, calendar feeds, the hit counter and the project patch of the running web application.
 */
public class FilesAndFeedsTest {
	/**
	 * Base 36 of System.nanoTime, so 1000000 would give lfls.
	 */
	private static final String RUN = Long.toString(System.nanoTime(), 36);
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
	}

	/**
	 * Each call logs in again and so returns a browser with a new admin session.
	 */
	private static Browser admin() throws Exception {
		Browser browser = new Browser();
		browser.post("/login.do", "cmd", "doLogin", "login", "admin", "password", "admin");
		return browser;
	}

	/**
	 * Stored files sit in one subfolder per area, such as upload or test, matching the first part
	 * of a file id.
	 */
	private static File uploadDir(String dir) {
		return new File(System.getProperty("user.dir"), "work/upload/" + dir);
	}

	private static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "PNG", out);
		return out.toByteArray();
	}

	@Test
	public void uploadedFileDownloadsByteForByte() throws Exception {
		byte[] content = ("รายงาน " + RUN).getBytes("UTF-8");
		Browser browser = new Browser();
		// The response is the file id: it starts with the area upload/ and ends with the name,
		// spaces turned into _, after an _ that joins it to a generated part.
		String fileId = browser.postFile("/upload", "file", "report " + RUN + ".txt", content).trim();
		assertTrue(fileId.startsWith("upload/") && fileId.endsWith("_report_" + RUN + ".txt"));

		HttpResponse<byte[]> download = browser.getBytes("/download/" + fileId);
		assertArrayEquals(content, download.body());
		// A plain download is an attachment named without the generated part; notDownload=Y sends
		// the same bytes with no Content-Disposition.
		assertEquals("attachment; filename=\"report_" + RUN + ".txt\"", download.headers().firstValue("Content-Disposition").get());
		HttpResponse<byte[]> inline = browser.getBytes("/download/" + fileId + "?notDownload=Y");
		assertArrayEquals(content, inline.body());
		assertFalse(inline.headers().firstValue("Content-Disposition").isPresent());
		assertEquals(404, browser.getBytes("/download/upload/missing.txt").statusCode());

		String thaiId = browser.postFile("/upload", "file", "ทดสอบ " + RUN + ".txt", content).trim();
		assertTrue(thaiId.endsWith("_ทดสอบ_" + RUN + ".txt"));
		// A Thai name is requested with the id encoded in TIS-620 and its slashes put back, so the
		// path keeps its folders.
		assertArrayEquals(content, browser.getBytes("/download/" + URLEncoder.encode(thaiId, "TIS-620").replace("%2F", "/")).body());
	}

	@Test
	public void fileOnTheFormIsStoredResizedRolledBackAndDeleted() throws Exception {
		Browser browser = admin();
		// goCreate comes before each doSave to put the session's form into create mode.
		browser.get("/test/test.do?cmd=goCreate");
		// A 1600x900 PNG is posted with the form; the stored copy reads back as 800x450, half the
		// size with the same shape.
		String page = browser.postFile("/test/test.do", "file", "photo.png", png(1600, 900), "cmd", "doSave", "formData.code", "F" + RUN, "formData.select", "1");
		assertTrue(page.contains("The data has been saved."));
		IBaseDomainService service = (IBaseDomainService)WebAppServer.getBean("TestService");
		TestDomain saved = (TestDomain)service.listBaseDomain(TestDomain.class).stream().filter(o -> ("F" + RUN).equals(((TestDomain)o).getCode())).findFirst().get();
		BufferedImage stored = ImageIO.read(new ByteArrayInputStream(browser.getBytes("/download/" + saved.getFileId()).body()));
		assertEquals(800, stored.getWidth());
		assertEquals(450, stored.getHeight());

		// list with the code as condition puts the row at data_index 0 of the session's result,
		// which goView, goUpdate and doDelete then use.
		browser.post("/test/test.do", "cmd", "list", "searchCondition.code", "F" + RUN, "searchCondition.position", "0");
		page = browser.get("/test/test.do?cmd=goView&data_index=0");
		Matcher link = Pattern.compile("<a\\s+href=\"/app/download/(test/[^\"]+)\">photo.png\\[").matcher(page);
		assertTrue(link.find());

		// Counts stored test files so a refused save can be shown to leave no new file behind.
		int before = FileUtil.listFiles(uploadDir("test"), null).length;
		browser.get("/test/test.do?cmd=goCreate");
		page = browser.postFile("/test/test.do", "file", "twin.txt", "twin".getBytes(), "cmd", "doSave", "formData.code", "F" + RUN, "formData.select", "1");
		assertTrue(page.contains("This data already exists."));
		assertEquals(before, FileUtil.listFiles(uploadDir("test"), null).length);

		// Saves a second row G, then updates F with G's code and a new file: that is refused, and
		// the next save with F's own code and no file keeps the original file id, which still
		// downloads.
		browser.get("/test/test.do?cmd=goCreate");
		browser.post("/test/test.do", "cmd", "doSave", "formData.code", "G" + RUN, "formData.select", "1");
		browser.post("/test/test.do", "cmd", "list", "searchCondition.code", "F" + RUN, "searchCondition.position", "0");
		browser.get("/test/test.do?cmd=goUpdate&data_index=0");
		page = browser.postFile("/test/test.do", "file", "twin.txt", "twin".getBytes(), "cmd", "doSave", "formData.code", "G" + RUN, "formData.select", "1");
		assertTrue(page.contains("This data already exists."));
		assertTrue(browser.post("/test/test.do", "cmd", "doSave", "formData.code", "F" + RUN, "formData.select", "1").contains("The data has been saved."));
		assertEquals(saved.getFileId(), ((TestDomain)service.loadBaseDomain(Long.valueOf(saved.getId()), TestDomain.class)).getFileId());
		assertEquals(200, browser.getBytes("/download/" + saved.getFileId()).statusCode());

		// Deleting the row through list and doDelete also removes its stored file.
		browser.post("/test/test.do", "cmd", "list", "searchCondition.code", "F" + RUN, "searchCondition.position", "0");
		browser.get("/test/test.do?cmd=doDelete&data_index=0");
		assertFalse(new File(System.getProperty("user.dir"), "work/upload/" + saved.getFileId()).exists());
	}

	@Test
	public void calendarFeedsListTheMessagesOfTheRange() throws Exception {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 1);
		Date tomorrow = cal.getTime();
		// Dated tomorrow and saved straight through the service, so the feeds read it from
		// storage.
		UmsMessage message = new UmsMessage("Meeting " + RUN, tomorrow, tomorrow, "/home.do", null, UmsMessage.MODE_ALL, null, null, 0);
		((IBaseDomainService)WebAppServer.getBean("UserManagementService")).saveBaseDomain(message);

		// The JSON feed takes start and end in seconds since the epoch: now to three days ahead
		// includes tomorrow, eight to nine days back does not.
		long now = System.currentTimeMillis() / 1000;
		String json = new Browser().get("/service/calendar.json?start=" + now + "&end=" + (now + 3 * 86400));
		assertTrue(json.startsWith("[{"));
		assertTrue(json.contains("{\"id\":\"" + message.getId() + "\", \"title\":\"Meeting " + RUN + "\", \"url\":\"/home.do\", \"allDay\":true, \"start\":\""));
		assertFalse(new Browser().get("/service/calendar.json?start=" + (now - 9 * 86400) + "&end=" + (now - 8 * 86400)).contains("Meeting " + RUN));

		String ics = new Browser().get("/service/calendar-3months.ics");
		assertTrue(ics.startsWith("BEGIN:VCALENDAR"));
		// In the three-month ics feed the summary line is followed directly by an all-day DTSTART
		// with tomorrow's date.
		assertTrue(ics.contains("SUMMARY:Meeting " + RUN + System.lineSeparator() + "DTSTART;VALUE=DATE:" + new java.text.SimpleDateFormat("yyyyMMdd").format(tomorrow)));
		assertTrue(new Browser().get("/service/calendar-month.ics").contains("END:VCALENDAR"));
		assertTrue(new Browser().get("/service/calendar-year.ics").contains("END:VCALENDAR"));
	}

	@Test
	public void homeCountsEachSessionOnce() throws Exception {
		// The today counter rises once per session: a second visit leaves it unchanged, a new
		// session adds one, and total includes at least today's count.
		Browser first = admin();
		int today = Integer.parseInt(counter(first.get("/home.do"), "today").replace(",", ""));
		assertEquals(today, Integer.parseInt(counter(first.get("/home.do"), "today").replace(",", "")));
		String page = admin().get("/home.do");
		assertEquals(today + 1, Integer.parseInt(counter(page, "today").replace(",", "")));
		assertTrue(Integer.parseInt(counter(page, "total").replace(",", "")) >= today + 1);

		// Counts are kept per path string given: two increments for /a and one for /b.
		IDailyCounterService counters = (IDailyCounterService)WebAppServer.getBean("DailyCounterService");
		counters.saveIncrementCounter("/a" + RUN);
		counters.saveIncrementCounter("/a" + RUN);
		counters.saveIncrementCounter("/b" + RUN);
		try {
			assertEquals(2, counters.getTodayCounter("/a" + RUN));
			assertEquals(1, counters.getTodayCounter("/b" + RUN));
		} finally {
			// These calls ran outside a request, so the thread-local values
			// ThreadLocalServletFilter keeps for this thread are cleared afterwards.
			ThreadLocalServletFilter.removeAllThreadLocal();
		}
	}

	/**
	 * Returns the grouped number inside the span with this id, such as 1,234, failing the test
	 * when the page has none.
	 */
	private static String counter(String page, String id) {
		Matcher m = Pattern.compile("<span id=\"" + id + "\">([0-9,]+)</span>").matcher(page);
		assertTrue(m.find());
		return m.group(1);
	}

	@Test
	public void patchManifestAndCommandsFollowTheFiles() throws Exception {
		// Each web file is listed with its MD5, which must match the file in src/main/webapp;
		// patch_config.xml is left out of the list.
		String manifest = new Browser().get("/service/patch");
		assertTrue(manifest.contains("<file>/WEB-INF/web.xml</file>"));
		assertTrue(manifest.contains("<md5>" + MD5Sum.getMD5Sum(new File("src/main/webapp/WEB-INF/web.xml")) + "</md5>"));
		assertFalse(manifest.contains("<file>/WEB-INF/patch_config.xml</file>"));

		// InitPatch records the project's files, with paths relative to WebContent, in the config
		// file.
		File project = tmp.newFolder("project");
		new File(project, "WebContent/js").mkdirs();
		Files.write(new File(project, "WebContent/js/a.js").toPath(), "a1".getBytes());
		Files.write(new File(project, "WebContent/index.jsp").toPath(), "i1".getBytes());
		File config = new File(tmp.getRoot(), "patch_config.xml");
		InitPatch.main(new String[] { project.getPath(), config.getPath() });
		assertTrue(new String(Files.readAllBytes(config.toPath())).contains("<file>/js/a.js</file>"));

		// Only a.js changes after the config was written, so ProjectPatch copies just that file;
		// the unchanged index.jsp is left out, and a copy of the config is kept with the given
		// text as suffix.
		Files.write(new File(project, "WebContent/js/a.js").toPath(), "a2".getBytes());
		File patch = new File(tmp.getRoot(), "patch");
		ProjectPatch.main(new String[] { project.getPath(), config.getPath(), "20240315", patch.getPath() });
		assertArrayEquals("a2".getBytes(), Files.readAllBytes(new File(patch, "js/a.js").toPath()));
		assertFalse(new File(patch, "index.jsp").exists());
		assertTrue(new File(patch, "patch_config.xml.20240315").exists());
	}
}
