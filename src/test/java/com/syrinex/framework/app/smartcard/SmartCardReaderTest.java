/*
 * Starts the card reader once per class through the shell script, waits for its HTTP interface,
 * and exercises it over HTTP and through xdotool clicks on its virtual X display. The tests share
 * the running process and the copied card file, and the fixed name order puts the tray exit test
 * last, since that test ends the program.
 */
package com.syrinex.framework.app.smartcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrinex.framework.web.WebAppServer;
import com.syrinex.framework.web.WebAppServer.Browser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The desktop card reader started as its README says (scripts/cardreader.sh: Xvfb, trayer and the
 * card reader stand-in), on a copy of the sample card, answering on port 12345.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SmartCardReaderTest {
	private static final String READER = "http://127.0.0.1:12345/";
	private static final File DIR = new File("target/cardreader");
	private static final File CARD = new File(DIR, "card.bin");
	/**
	 * Offsets the Xvfb display by the process id, so runs whose pids differ modulo 100 get
	 * different displays; for example, pid 4321 gives display 171.
	 */
	private static final String DISPLAY = String.valueOf(150 + (int)(ProcessHandle.current().pid() % 100));
	private static Process program;

	private static ProcessBuilder script(String main, File log) {
		ProcessBuilder builder = new ProcessBuilder("bash", "scripts/cardreader.sh").redirectErrorStream(true).redirectOutput(log);
		builder.environment().put("CARD_FILE", CARD.getPath());
		// The Xauthority file is kept in DIR so that xdotool can reach the same display with it.
		builder.environment().put("XVFB_ARGS", "-n " + DISPLAY + " -f " + new File(DIR, "Xauthority").getAbsolutePath());
		if (main != null) builder.environment().put("MAIN", main);
		return builder;
	}

	@BeforeClass
	public static void start() throws Exception {
		DIR.mkdirs();
		// The reader works on a fresh copy each run, so a test can rename it away without touching
		// the file under stubs.
		Files.copy(new File("stubs/card/card.bin").toPath(), CARD.toPath(), StandardCopyOption.REPLACE_EXISTING);
		program = script(null, new File(DIR, "reader.log")).start();
		// Polls for up to 90 seconds (180 tries of 500 ms); if the reader never answers, start
		// still returns and the tests' own requests fail.
		for (int i = 0; i < 180 && !answers(); i++) Thread.sleep(500);
	}

	private static boolean answers() {
		try {
			return get("?cmd=getConfig").contains("status");
		} catch (Exception e) {
			return false;
		}
	}

	@AfterClass
	public static void stop() {
		// The children started by the script are destroyed first, because destroying the bash
		// process alone leaves them running.
		program.descendants().forEach(ProcessHandle::destroy);
		program.destroy();
	}

	private static String get(String query) throws Exception {
		return new String(new URL(READER + query).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void xdotool(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = "xdotool";
		System.arraycopy(args, 0, command, 1, args.length);
		ProcessBuilder builder = new ProcessBuilder(command).inheritIO();
		builder.environment().put("DISPLAY", ":" + DISPLAY);
		builder.environment().put("XAUTHORITY", new File(DIR, "Xauthority").getAbsolutePath());
		builder.start().waitFor();
	}

	@Test
	public void apduCommandsAnswerFromTheCardFile() throws Exception {
		File log = new File(DIR, "apdu.log");
		ProcessBuilder builder = script("th.or.quatevio.common.smartcard.TestAPDUCommand", log);
		// Runs a second script instance with another main class on its own display, 100 above the
		// shared one, and without the Xauthority argument.
		builder.environment().put("XVFB_ARGS", "-n " + (Integer.parseInt(DISPLAY) + 100));
		assertEquals(0, builder.start().waitFor());
		String out = Files.readString(log.toPath());
		assertTrue(out, out.contains("ATR: 3b6800000000000000009000"));
		assertTrue(out, out.contains("RESPONSE: 9000"));
	}

	@Test
	public void cardIsReadAndAMissingCardIsReported() throws Exception {
		String json = get("?cmd=readCard");
		assertTrue(json, json.startsWith("{\"status\":true"));
		for (String field : new String[]{"\"citizenID\":\"3101700123458\"", "\"nameTH_FirstName\":\"มาลี\"", "\"nameTH_SurName\":\"ศรีสุข\"",
				"\"nameEN_FirstName\":\"Malee\"", "\"sex\":2", "\"birthDateStr\":\"20/07/2535\"", "\"address_No\":\"12/3\"", "\"address_Moo\":\"5\"",
				"\"address_Road\":\"เจริญกรุง\"", "\"address_Province\":\"กรุงเทพมหานคร\"", "\"issueDateStr\":\"01/03/2565\"", "\"expireDateStr\":\"19/07/2573\""}) {
			assertTrue(field + " in " + json, json.contains(field));
		}
		File away = new File(DIR, "card.out");
		// Moving the card file away makes the reader report a missing card; the finally block puts
		// the file back for the tests after this one.
		assertTrue(CARD.renameTo(away));
		try {
			json = get("?cmd=readCard");
			assertTrue(json, json.startsWith("{\"status\":false") && json.contains("smart card not present"));
		} finally {
			away.renameTo(CARD);
		}
	}

	@Test
	public void configRoundTripsAndTheTestFrameAndThreadTableOpen() throws Exception {
		assertEquals("{\"status\":true}", get("?cmd=setConfig&office=" + URLEncoder.encode("สาขา 1", "UTF-8")).trim());
		assertTrue(get("?cmd=getConfig").contains("\"office\":\"สาขา 1\""));
		assertEquals("{\"status\":true}", get("?cmd=showTest").trim());
		String threads = get("?mode=StackTrace");
		assertTrue(threads.startsWith("<table") && threads.contains("CPU, Memory [max="));
	}

	@Test
	public void photoIsUploadedToTheWebApplication() throws Exception {
		String upload = WebAppServer.start() + "/upload";
		get("?cmd=setConfig&fileParamName=file&uploadUrl=" + URLEncoder.encode(upload, "UTF-8"));
		File tmp = new File(System.getProperty("java.io.tmpdir"));
		// Counts files starting with DOPA_ in the temp directory before and after the read, so the
		// assertion requires that the read leaves no extra such file behind.
		int photos = tmp.list((dir, name) -> name.startsWith("DOPA_")).length;
		String json = get("?cmd=readCardAndImage");
		assertEquals(photos, tmp.list((dir, name) -> name.startsWith("DOPA_")).length);
		assertTrue(json, json.contains("\"citizenID\":\"3101700123458\""));
		// The DOTALL regex keeps only the imagePath value; the photo is then fetched back from the
		// web application and must decode as an image 72 pixels high.
		String imagePath = json.replaceAll("(?s).*\"imagePath\":\"([^\"]+)\".*", "$1");
		byte[] photo = new Browser().getBytes("/download/" + imagePath).body();
		assertEquals(72, ImageIO.read(new ByteArrayInputStream(photo)).getHeight());
	}

	@Test
	public void trayMenuExitEndsTheProgram() throws Exception {
		// Right-clicks the tray icon and then left-clicks a menu entry at fixed coordinates on the
		// script's display; the program must then end within 20 seconds with exit code 0.
		xdotool("mousemove", "1006", "752", "click", "3");
		Thread.sleep(1500);
		xdotool("mousemove", "905", "756", "click", "1");
		assertTrue(program.waitFor(20, TimeUnit.SECONDS));
		assertEquals(0, program.exitValue());
	}
}
