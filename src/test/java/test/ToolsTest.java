/*
 * Runs the project's command-line tools and try-out programs through their main methods, on files,
 * folders and tables prepared in each test. It then checks what they print, write or change.
 * Anything sent to System.out is captured by out(), which swaps the stream only for the call it
 * wraps. Tools that work on a database use the connection from TestHibernateConnection. Tools that
 * need another default encoding or working folder run in a separate JVM through javaIn, with the
 * same classpath.
 */
package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrinex.framework.search.ListJspSearchResultExporter;
import com.syrinex.framework.ums.dwr.PasswordValidator;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.syrinex.framework.util.DirectCmdUtil;
import com.syrinex.framework.util.FormatUtil;
import com.syrinex.framework.util.ImageUtil;
import com.syrinex.framework.util.TokenUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import org.junit.Test;

/**
 * The command-line tools run through their mains, as the README runs them, on input made here.
 */
public class ToolsTest {

	/**
	 * Like Runnable, but it may throw checked exceptions, so a main can be passed in as a lambda.
	 */
	private interface Main {
		void run() throws Exception;
	}

	private static String out(Main main) throws Exception {
		PrintStream saved = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush is on so that printed output reaches the buffer; the original stream is put
		// back in finally, even when main throws.
		System.setOut(new PrintStream(bytes, true));
		try {
			main.run();
		} finally {
			System.setOut(saved);
		}
		// Decoded with the platform default charset.
		return bytes.toString();
	}

	private static File dir() throws Exception {
		// A new empty temporary folder on each call, so tests do not see each other's files.
		return Files.createTempDirectory("tool").toFile();
	}

	@Test
	public void sourceGeneratorsPrintMappingsAndStringAccessors() throws Exception {
		String hbm = out(() -> GenHbmXml.main(new String[]{"test.domain.TestDomain"}));
		assertTrue(hbm, hbm.contains("<class name=\"test.domain.TestDomain\"") && hbm.contains("<property name=\"docNo\" column=\"DOC_NO\""));
		String str = out(() -> FieldStr.main(new String[]{"com.syrinex.framework.ums.domain.UmsUser"}));
		// A Date property yields a String getter that formats it, while TestDomain gets no
		// accessors, so nothing is printed for it.
		assertTrue(str, str.contains("public String getLastChangePasswordStr() {\n\treturn FormatUtil.formatDate(getLastChangePassword());"));
		assertEquals("", out(() -> FieldStr.main(new String[]{"test.domain.TestDomain"})));
	}

	@Test
	public void listTablePrintsTheDropStatementsOfAModule() throws Exception {
		// Upper-cased so that the checks do not depend on the case the tool prints in; only QMS
		// tables may appear.
		String drops = out(() -> ListTable.main(new String[]{"QMS"})).toUpperCase();
		assertTrue(drops, drops.contains("DROP TABLE T_QMS_PROCESS CASCADE;"));
		assertFalse(drops, drops.contains("T_UMS_"));
	}

	@Test
	public void sequencesStartAfterTheMaxIdAndMappingsUseThem() throws Exception {
		File hbm = dir();
		Files.copy(new File("src/main/resources/test.hbm.xml").toPath(), new File(hbm, "test.hbm.xml").toPath());
		// The mapping is copied to a temporary folder, so the tool's output, written next to it as
		// Stest.hbm.xml, stays out of the sources.
		GenHbmXmlSequence.main(new String[]{hbm.getPath(), GenHbmXmlSequence.GEN_SEQUENCE});
		String mapping = new String(Files.readAllBytes(new File(hbm, "Stest.hbm.xml").toPath()));
		assertTrue(mapping, mapping.contains("<generator class=\"sequence\">") && mapping.contains("<param name=\"sequence\">S_TEST_DOMAIN</param>"));
		try (Connection con = TestHibernateConnection.getConnection(); Statement st = con.createStatement()) {
			// The sequence must continue after the highest stored id: with a maximum id of 41,
			// nextval returns 42, and with an empty table coalesce gives 0, so nextval returns 1.
			ResultSet rs = st.executeQuery("select nextval(S_TEST_DOMAIN), (select coalesce(max(TEST_DOMAIN_ID), 0) from T_TEST_DOMAIN)");
			rs.next();
			assertEquals(rs.getLong(2) + 1, rs.getLong(1));
		}
	}

	@Test
	public void listIndexesAreNumberedPerForeignKey() throws Exception {
		try (Connection con = TestHibernateConnection.getConnection(); Statement st = con.createStatement()) {
			st.execute("CREATE OR REPLACE TABLE T_TOOL_LIST (ITEM_ID INT PRIMARY KEY, ORDER_ID INT, ITEM_INDEX INT)");
			// Rows belong to orders 7 and 8, and only item 4 already has an index.
			st.execute("INSERT INTO T_TOOL_LIST VALUES (1, 7, NULL), (2, 8, NULL), (3, 7, NULL), (4, 7, 5)");
			// The second table does not exist, and main must not throw on it.
			GenHibernateListIndex.main(new String[]{"T_TOOL_LIST,ITEM_ID,ORDER_ID,ITEM_INDEX", "T_TOOL_NO_LIST,ITEM_ID,ORDER_ID,ITEM_INDEX"});
			ResultSet rs = st.executeQuery("select ITEM_INDEX from T_TOOL_LIST order by ITEM_ID");
			StringBuilder indexes = new StringBuilder();
			while (rs.next()) indexes.append(rs.getString(1));
			// Null indexes are numbered from 0 per ORDER_ID in ITEM_ID order, and existing values
			// are kept. Items 1 and 3 of order 7 get 0 and 1, item 2 of order 8 gets 0 and item 4
			// keeps 5, which gives "0015".
			assertEquals("0015", indexes.toString());
			st.execute("DROP TABLE T_TOOL_LIST");
		}
	}

	@Test
	public void umsPagesAreMergedBothWaysBetweenTwoDatabases() throws Exception {
		Properties settings = TestHibernateConnection.getHibernateProperties();
		String code = "copy" + System.nanoTime();
		try (Connection con = TestHibernateConnection.getConnection(); Statement st = con.createStatement()) {
			for (String table : new String[]{"t_ums_module", "t_ums_page_type", "t_ums_page"}) {
				// The copy database gets the same three table layouts; INSERT IGNORE then copies
				// modules and page types and skips keys that are already there.
				st.execute("CREATE TABLE IF NOT EXISTS syrinex_copy." + table + " LIKE " + table);
			}
			st.execute("INSERT IGNORE INTO syrinex_copy.t_ums_module SELECT * FROM t_ums_module");
			st.execute("INSERT IGNORE INTO syrinex_copy.t_ums_page_type SELECT * FROM t_ums_page_type");
			// One page exists only in the copy, with an id 1000 above the copy's highest, module
			// 1, page type 1 and a code unique to this run.
			PreparedStatement insert = con.prepareStatement("INSERT INTO syrinex_copy.t_ums_page (PAGE_ID, PAGE_CODE, NAME, MODULE_ID, PAGE_TYPE_ID, LAST_UPD_DATE, UPDATED_COUNT) SELECT "
					+ "coalesce(max(PAGE_ID), 0) + 1000, ?, 'Only in the copy', 1, 1, now(), 1 FROM syrinex_copy.t_ums_page");
			insert.setString(1, code);
			insert.execute();
			for (String key : new String[]{"driver_class", "url", "username", "password"}) {
				// Sets the hibernate.connection.* system properties from the test settings, with
				// /syrinex? turned into /syrinex_copy?, so the merge runs with the copy's
				// connection values; finally clears them for later tests.
				System.setProperty("hibernate.connection." + key, settings.getProperty("hibernate.connection." + key).replace("/syrinex?", "/syrinex_copy?"));
			}
			try {
				MergeUmsPage.main(new String[0]);
			} finally {
				for (String key : new String[]{"driver_class", "url", "username", "password"}) System.clearProperty("hibernate.connection." + key);
			}
			// Both directions are checked. The copy-only page must now exist once in the main
			// database, and the number of copy pages whose code is also in the main database must
			// equal the number of main pages.
			PreparedStatement select = con.prepareStatement("select (select count(*) from t_ums_page where PAGE_CODE = ?), "
					+ "(select count(*) from syrinex_copy.t_ums_page p where exists (select 1 from t_ums_page o where o.PAGE_CODE = p.PAGE_CODE)), "
					+ "(select count(*) from t_ums_page)");
			select.setString(1, code);
			ResultSet rs = select.executeQuery();
			rs.next();
			assertEquals(1, rs.getInt(1));
			assertEquals(rs.getInt(3), rs.getInt(2));
			// Removes the page that was merged in from the copy.
			PreparedStatement delete = con.prepareStatement("DELETE FROM t_ums_page WHERE PAGE_CODE = ?");
			delete.setString(1, code);
			delete.execute();
		}
	}

	@Test
	public void codeFileBecomesProvinceAmphurAndDistrictInserts() throws Exception {
		File codes = new File(dir(), "ccaatt.txt");
		// From these codes, 10000000 gives province 10, 10010000 gives amphur 1001 of province 10,
		// 10010100 gives district 100101 of amphur 1001, and 10010101 gives no line.
		Files.write(codes.toPath(), "10000000|Bangkok\n10010000|Phra Nakhon\n10010100|Phra Borom\n10010101|skip\n".getBytes());
		// The inserts are written to the input path with .sql appended.
		InsertCCAATT.main(new String[]{codes.getPath()});
		assertEquals(Arrays.asList("insert into tm_province(province_id, province_name) values(10, 'Bangkok');",
				"insert into tm_amphur(amphur_id, province_id, amphur_name) values(1001, 10, 'Phra Nakhon');",
				"insert into tm_district(district_id, amphur_id, district_name) values(100101, 1001, 'Phra Borom');"),
				Files.readAllLines(new File(codes.getPath() + ".sql").toPath()));
	}

	@Test
	public void cvsEntriesAreCutAfterTheirLastSlashWithABackup() throws Exception {
		File cvs = new File(dir(), "module/CVS");
		cvs.mkdirs();
		File entries = new File(cvs, "Entries");
		// Each line is cut after its last slash, so "/a.c/1.2/x/-kb/zz" loses "zz"; "D/sub////"
		// already ends in a slash and "D" has none, so both stay as they are.
		Files.write(entries.toPath(), "/a.c/1.2/x/-kb/zz\nD/sub////\nD\n".getBytes());
		// Given the folder two levels above CVS, the tool still reaches module/CVS/Entries.
		FixedCvsEntries.main(new String[]{cvs.getParentFile().getParent()});
		assertEquals(Arrays.asList("/a.c/1.2/x/-kb/", "D/sub////", "D"), Files.readAllLines(entries.toPath()));
		// The folder holds Entries plus one backup.
		assertEquals(2, cvs.list().length);
	}

	@Test
	public void imagesAreScaledToIconsAndShrunkWithABackup() throws Exception {
		File project = dir();
		// Cordova-style platform folders that receive the generated icons.
		new File(project, "platforms/android/res/drawable-hdpi").mkdirs();
		new File(project, "platforms/ios/Hello.xcodeproj").mkdirs();
		new File(project, "platforms/ios/Hello/Resources/icons").mkdirs();
		ImageUtil.writeImage(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), new File(project, "icon.png"), "PNG");
		new File(project, "platforms/android/res/drawable").mkdirs();
		for (String density : new String[]{"ldpi", "mdpi", "xhdpi"}) new File(project, "platforms/android/res/drawable-" + density).mkdirs();
		CordovaIcons.main(new String[]{project.getPath()});
		// The 200-pixel source is scaled to 72 pixels for hdpi and to 144 pixels, twice 72, for
		// the ios icon-72@2x file.
		assertEquals(72, ImageUtil.readImage(new File(project, "platforms/android/res/drawable-hdpi/icon.png")).getWidth());
		assertEquals(144, ImageUtil.readImage(new File(project, "platforms/ios/Hello/Resources/icons/icon-72@2x.png")).getWidth());

		File photos = dir();
		ImageUtil.writeImage(new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB), new File(photos, "big.jpg"), "JPG");
		ImageUtil.writeImage(new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB), new File(photos, "small.png"), "PNG");
		String log = out(() -> ResizeImage.main(new String[]{photos.getPath(), "200"}));
		// With a limit of 200, the 800x400 image is shrunk to width 200 and the 100-pixel image is
		// skipped, as skip[ in the log shows. The folder then holds both images and one backup
		// entry.
		assertEquals(200, ImageUtil.readImage(new File(photos, "big.jpg")).getWidth());
		assertEquals(100, ImageUtil.readImage(new File(photos, "small.png")).getWidth());
		assertTrue(log, log.contains("skip[") && photos.list().length == 3);

		File locked = dir();
		ImageUtil.writeImage(new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB), new File(locked, "big.jpg"), "JPG");
		// A non-empty backup folder named big.jpg plus today's date as yyyyMMdd already exists, so
		// the image is left at 800 pixels; Locale.US keeps the date digits ASCII.
		new File(locked, "big.jpg." + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "/kept").mkdirs();
		out(() -> ResizeImage.main(new String[]{locked.getPath(), "200"}));
		assertEquals(800, ImageUtil.readImage(new File(locked, "big.jpg")).getWidth());
	}

	@Test
	public void listPagesOfTheWebAppPassTheExportCheckAndUtilityMainsPrint() throws Exception {
		// No list page of the web application is reported, so nothing is printed.
		assertEquals("", out(() -> ListJspSearchResultExporter.main(new String[]{"src/main/webapp"})));
		String cmd = out(() -> DirectCmdUtil.main(new String[]{"goView", "5"})).trim();
		// The command printed for goView with 5 parses back to an id of 5 as a Long.
		assertEquals(5L, DirectCmdUtil.parseDirectCmd(cmd).get("id"));
		String token = out(() -> TokenUtil.main(new String[0]));
		// Printed as [path][word token][path] for /ums/user.do, possibly followed by whitespace.
		assertTrue(token, token.matches("\\[/ums/user.do\\]\\[\\w+\\]\\[/ums/user.do\\]\\s*"));
		// The main prints the same level that getPasswordLevel computes.
		assertEquals(String.valueOf(new PasswordValidator().getPasswordLevel("Ab1$xyz9")), out(() -> PasswordValidator.main(new String[]{"Ab1$xyz9"})).trim());
	}

	@Test
	public void tryOutsRunOnTheFoldersTheirWindowsPathsName() throws Exception {
		// The script must exit with 0 before the try-outs run. Their Windows-style paths, such as
		// c:/TEMP/lucene, are used as given, so on other systems they resolve under the working
		// directory.
		assertEquals(0, new ProcessBuilder("bash", "scripts/tryouts.sh").inheritIO().start().waitFor());
		File index = new File("c:/TEMP/lucene");
		// Empties the index folder before the try-outs build the index again.
		for (File f : index.listFiles()) f.delete();

		assertTrue(out(() -> TestTableReport.main(new String[0])).contains("align=\"right\">338,329,000.00</td>"));
		assertTrue(new File("d:/test/tab.pdf").length() > 0);
		String indexed = out(() -> TestLuceneService.main(new String[0]));
		// Two documents, note.txt and agenda.html, are indexed, and the count is printed first on
		// its own line.
		assertTrue(indexed, indexed.startsWith("2\n") && indexed.contains("note.txt") && indexed.contains("agenda.html"));
		File notes = new File("C:/Documents and Settings/Administrator/Desktop/notes.csv");
		// Adds notes.csv to the index, so the search try-out matches exactly that one file.
		new TestLucene(index, FormatUtil.getFormatLocale()).addFileDocument(notes);
		String found = out(() -> TestLucene.main(new String[0]));
		assertTrue(found, found.contains(notes.getAbsolutePath()) && found.contains("matched 1 files"));
		assertTrue(out(() -> TestIndexDocument.main(new String[0])).contains("ProcessTimeLog["));

		out(() -> TestCrystalReport.main(new String[0]));
		String pdf = PdfTextExtractor.getTextFromPage(new PdfReader("d:/test2.pdf"), 1);
		// The first page of the generated PDF must contain each of the expected report strings.
		assertTrue(pdf, pdf.contains("Customer payments") && pdf.contains("CCC2") && pdf.contains("TestSub.Customer_Payment") && pdf.contains("2010-01-03"));
		com.syrinex.framework.util.ZipUtil.main(new String[0]);
		// The extracted readme under D:/zip is read back after ZipUtil's main has run.
		assertEquals("Zipped and extracted by ZipUtil", Files.readAllLines(new File("D:/zip/readme.txt").toPath()).get(0));
		assertTrue(out(() -> TestJson.main(new String[0])).contains("\"dad\":\"Arun\""));
		assertTrue(out(() -> TestToStringBuilder.main(new String[0])).contains("login=test,realName=Hello"));
		out(() -> TestTikaCmd.main(new String[0]));
		assertTrue(Files.readString(new File("d:/tika.txt").toPath()).contains("Minutes of the planning meeting"));
	}

	/**
	 * Runs a main in a new JVM with this test's classpath, TIS-620 as the default file encoding
	 * and dir as the working folder. For example, javaIn(dir, "test.X", "a") builds java
	 * -Dfile.encoding=TIS-620 -cp <classpath> test.X a. Output and errors are merged and read to
	 * the end before waitFor, so a full pipe cannot stall the child, and the exit code is not
	 * returned.
	 */
	private static String javaIn(File dir, String... mainAndArgs) throws Exception {
		String[] command = new String[mainAndArgs.length + 4];
		command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		command[1] = "-Dfile.encoding=TIS-620";
		command[2] = "-cp";
		command[3] = System.getProperty("java.class.path");
		System.arraycopy(mainAndArgs, 0, command, 4, mainAndArgs.length);
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		String ret = new String(process.getInputStream().readAllBytes());
		process.waitFor();
		return ret;
	}

	@Test
	public void oracleToolsRunAgainstTheOracleModeStandIn() throws Exception {
		// The script must exit with 0 before the tools run. They start in stubs/oracle, so
		// relative paths such as ../../src/main/resources and c:/ora_comment.html resolve under
		// it.
		assertEquals(0, new ProcessBuilder("bash", "scripts/oracle.sh").inheritIO().start().waitFor());
		File oracle = new File("stubs/oracle");
		javaIn(oracle, "test.HbmXmlTable", "../../src/main/resources");
		String html = new String(Files.readAllBytes(new File(oracle, "c:/ora_comment.html").toPath()));
		assertTrue(html.contains("T_UMS_PAGE") && html.contains("Modules of the application") && html.contains("Action path of the page"));

		String inserts = javaIn(oracle, "test.InsertAllTable");
		// Inserts for QMS tables are printed, but none for the UMS module table.
		assertTrue(inserts, inserts.contains("[insert into T_QMS_USER_PROCESS(") && !inserts.contains("[insert into T_UMS_MODULE("));
		// Comments are copied for the UMS module only, so T_UMS_MODULE gets its remark in the
		// deploy database while T_QMS_PROCESS gets none.
		javaIn(oracle, "test.CopyOracleComment", "UMS");
		try (Connection con = java.sql.DriverManager.getConnection("jdbc:h2:./target/oracle/deploy;MODE=Oracle", "syrinex", "syrinex");
				Statement st = con.createStatement()) {
			ResultSet rs = st.executeQuery("select TABLE_NAME, REMARKS from INFORMATION_SCHEMA.TABLES where TABLE_SCHEMA = 'SYRINEX' "
					+ "and TABLE_NAME in ('T_UMS_MODULE', 'T_QMS_PROCESS') order by 1");
			rs.next();
			assertEquals("T_QMS_PROCESS", rs.getString(1));
			assertTrue(rs.getString(2) == null || rs.getString(2).isEmpty());
			rs.next();
			assertEquals("Modules of the application", rs.getString(2));
		}
		try (Connection con = java.sql.DriverManager.getConnection("jdbc:h2:./target/oracle/syrinex;MODE=Oracle", "syrinex", "syrinex");
				Statement st = con.createStatement()) {
			// The syrinex database's T_UMS_MODULE must hold no rows after the tools have run.
			ResultSet rs = st.executeQuery("select count(*) from SYRINEX.T_UMS_MODULE");
			rs.next();
			assertEquals(0, rs.getInt(1));
		}
	}
}
