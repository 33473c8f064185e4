/*
 * Starts the embedded web application once for the class, then drives its HTTP endpoints through a
 * cookie-keeping Browser. These are DWR plain calls built by the dwr helper, the JSON login and
 * profile commands on /service/json, and the plain-text health check on /service/test. The DWR and
 * JSON checks log in first, because a call without a session or token fails. The JSON test also
 * captures root log4j output during one failed login to check what gets written.
 */
package com.syrinex.framework.ums.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrinex.framework.util.JsonParser;
import com.syrinex.framework.web.WebAppServer;
import com.syrinex.framework.web.WebAppServer.Browser;

import java.io.StringWriter;
import java.net.HttpCookie;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The UMS services that pages and other programs call over HTTP: DWR, the JSON login service and
 * the health check.
 */
public class UmsServicesTest {

	/**
	 * Runs once before any test; every test here sends requests to the server it starts.
	 */
	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
	}

	/**
	 * Builds the form of a DWR plain call holding one call: the fixed fields name the script, the
	 * method and the session id, and each argument becomes c0-param0, c0-param1 and so on in
	 * order. With two arguments the form has base.length + 4 entries. It posts to
	 * /dwr/call/plaincall/<script>.<method>.dwr and returns the raw script response.
	 */
	private static String dwr(Browser browser, String script, String method, String... params) throws Exception {
		// Stays empty when the browser has no JSESSIONID cookie, as for one that never logged in,
		// so the call carries no session.
		String session = "";
		for (HttpCookie cookie : browser.cookies.getCookieStore().getCookies()) {
			if ("JSESSIONID".equals(cookie.getName())) {
				session = cookie.getValue();
			}
		}
		String[] base = { "callCount", "1", "page", "/app/home.do", "httpSessionId", session, "scriptSessionId", "", "c0-scriptName", script,
				"c0-methodName", method, "c0-id", "0", "batchId", "0" };
		String[] form = new String[base.length + params.length * 2];
		System.arraycopy(base, 0, form, 0, base.length);
		for (int p = 0; p < params.length; p++) {
			form[base.length + p * 2] = "c0-param" + p;
			form[base.length + p * 2 + 1] = params[p];
		}
		return browser.post("/dwr/call/plaincall/" + script + "." + method + ".dwr", form);
	}

	@Test
	public void dwrCallsReachTheUmsServices() throws Exception {
		Browser browser = new Browser();
		// The login sets the session cookie that dwr reads; the DWR services below answer only
		// within that session.
		browser.post("/login.do", "cmd", "doLogin", "login", "admin", "password", "admin");
		assertTrue(dwr(browser, "UserNodeService", "listUmsNode").contains("name=\"Head office\";s0.shortName=\"HQ\""));
		assertTrue(dwr(browser, "UserSessionService", "getLogin").contains("_remoteHandleCallback('0','0',\"admin\")"));
		// Arguments carry DWR's string: type prefix; the mixed six-character value rates 5 while
		// Password1 rates only 2.
		assertTrue(dwr(browser, "PasswordValidator", "getPasswordLevel", "string:aB3!xY").contains("_remoteHandleCallback('0','0',5)"));
		assertTrue(dwr(browser, "PasswordValidator", "getPasswordLevel", "string:Password1").contains("_remoteHandleCallback('0','0',2)"));

		// A fresh browser has no session cookie, so getLogin ends in the exception handler instead
		// of the callback.
		String expired = dwr(new Browser(), "UserSessionService", "getLogin");
		assertTrue(expired.contains("_remoteHandleException"));
	}

	@Test
	public void jsonLoginGivesATokenForLaterCalls() throws Exception {
		Browser browser = new Browser();
		// Values in the parsed map are strings, so status is the text true; the token stands in
		// for a session on later calls.
		Map login = JsonParser.parseJson(browser.get("/service/json?cmd=login&login=admin&password=admin"));
		assertEquals("true", login.get("status"));
		Map profile = JsonParser.parseJson(browser.get("/service/json?cmd=profile&token=" + login.get("token")));
		assertEquals("admin", profile.get("login"));
		assertEquals("HQ", profile.get("orgName"));

		// Collects everything logged through the root logger during one failed login; removing the
		// appender in finally keeps later tests from writing into this buffer.
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		Logger.getRootLogger().addAppender(appender);
		Map failed;
		try {
			failed = JsonParser.parseJson(browser.get("/service/json?cmd=login&login=admin&password=bad-pw"));
		} finally {
			Logger.getRootLogger().removeAppender(appender);
		}
		assertTrue(log.toString().contains("service failed[login]"));
		// The failure is logged under the command name, while the wrong password itself never
		// reaches the log.
		assertFalse(log.toString().contains("bad-pw"));
		assertEquals("false", failed.get("status"));
		assertEquals("00512", failed.get("code"));
		// With no cmd parameter the service still answers in JSON, naming the missing command as
		// null.
		failed = JsonParser.parseJson(browser.get("/service/json"));
		assertEquals("empty cmd[null]", failed.get("message"));
	}

	@Test
	public void healthCheckCountsTheActiveUsers() throws Exception {
		// The whole body must match, with only trailing whitespace allowed, for example
		// ok.OK.ok[Active 3 user(s).].
		assertTrue(new Browser().get("/service/test").matches("ok\\.OK\\.ok\\[Active \\d+ user\\(s\\)\\.\\]\\s*"));
	}
}
