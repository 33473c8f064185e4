/*
 * Drives the login action of the running web application through Browser objects that keep cookies
 * like a real browser. It covers the opening page and the guard on other pages, password checks
 * with lockout, the remember-me cookie, password change, choosing among several nodes, and logout.
 * Helpers create nodes and users tied to them through the user management service, with names
 * suffixed by RUN so each run makes new ones. Each Browser is its own session: tests start new
 * ones to log in afresh and reuse one to keep a session.
 */
package com.syrinex.framework.ums.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrinex.framework.message.ResponseMessageManager;
import com.syrinex.framework.ums.domain.UmsNode;
import com.syrinex.framework.ums.domain.UmsPerson;
import com.syrinex.framework.ums.domain.UmsUser;
import com.syrinex.framework.ums.domain.UmsUserNode;
import com.syrinex.framework.ums.service.IUserManagementService;
import com.syrinex.framework.ums.web.UserSession;
import com.syrinex.framework.util.TokenUtil;
import com.syrinex.framework.web.ThreadLocalServletFilter;
import com.syrinex.framework.web.WebAppServer;
import com.syrinex.framework.web.WebAppServer.Browser;

import java.net.HttpCookie;
import java.net.URI;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The login jobs of the running web application, as a browser does them.
 */
public class LoginActionTest {
	private static final String RUN = Long.toString(System.currentTimeMillis(), 36);
	private static IUserManagementService ums;
	private static ResponseMessageManager messages;

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
		ums = (IUserManagementService)WebAppServer.getBean("UserManagementService");
		messages = (ResponseMessageManager)WebAppServer.getBean("responseMessageManager");
	}

	private static UmsNode node(String name) {
		UmsNode node = new UmsNode();
		node.setCode(name);
		node.setName(name);
		node.setShortName(name);
		return (UmsNode)ums.saveBaseDomain(node);
	}

	/** A new user with this password, a person in the first node and a place in every node. */
	private static String user(String name, String password, UmsNode... nodes) {
		UmsPerson person = new UmsPerson();
		person.setPsnId(name);
		person.setName("Person " + name);
		// nodes must hold at least one node; the person belongs to the first.
		person.setNode(nodes[0]);
		ums.saveBaseDomain(person);
		UmsUser user = new UmsUser();
		user.setLogin(name);
		user.setPassword(password);
		user.setPerson(person);
		for (int n = 0; n < nodes.length; n++) {
			// One UmsUserNode per node, so two nodes make the login ask which node to use.
			user.getUserNodeList().add(new UmsUserNode(nodes[n]));
		}
		ums.saveBaseDomain(user);
		return name;
	}

	private static String login(Browser browser, String login, String password, String... more) throws Exception {
		// Six fixed entries plus the extra name/value pairs; e.g. rememberLogin and Y make eight.
		String[] params = new String[6 + more.length];
		String[] base = { "cmd", "doLogin", "login", login, "password", password };
		System.arraycopy(base, 0, params, 0, 6);
		System.arraycopy(more, 0, params, 6, more.length);
		return browser.post("/login.do", params);
	}

	@Test
	public void siteOpensOnTheLoginPageAndGuardsTheRest() throws Exception {
		Browser browser = new Browser();
		assertTrue(browser.get("/").contains("<input type=\"password\" name=\"password\""));
		// status holds the code of the browser's last request.
		assertEquals(200, browser.status);
		browser.get("/home.do");
		// Without a login, other pages answer 401.
		assertEquals(401, browser.status);
	}

	@Test
	public void loginShowsHomeOrTheFailureAndLocksOut() throws Exception {
		String home = login(new Browser(), "admin", "admin");
		assertTrue(home.contains("<h2>Messages</h2>"));
		// The header shows the login and, on the next line in brackets, the node name.
		assertTrue(home.contains("admin\n(HQ)"));
		assertTrue(home.contains("<li>User management"));
		assertTrue(home.contains("<a href=\"/app/ums/role.do\">Roles</a>"));

		String name = user("lock" + RUN, "secret", node("N" + RUN));
		String page = login(new Browser(), name, "wrong");
		assertTrue(page.contains(messages.getMessage("00512")));
		// One wrong password gives a failed count of 1.
		assertEquals(1, ums.getUserByLogin(name).getLoginFailedCount());
		// Five more make six failures in a row; after that even the right password gets the
		// message of key 00513 and the user becomes inactive.
		for (int i = 0; i < 5; i++) {
			login(new Browser(), name, "wrong");
		}
		page = login(new Browser(), name, "secret");
		assertTrue(page.contains(messages.getMessage("00513")));
		// Clears this thread's thread-locals so the read below reaches the stored user rather than
		// state kept from earlier reads.
		ThreadLocalServletFilter.removeAllThreadLocal();
		assertEquals("N", ums.getUserByLogin(name).getIsActive());

		page = login(new Browser(), "nobody" + RUN, "secret");
		// An unknown login gets the message of key 00510.
		assertTrue(page.contains(messages.getMessage("00510")));
	}

	@Test
	public void rememberedLoginComesBackWithItsCookie() throws Exception {
		String name = user("remember" + RUN, "secret", node("R" + RUN));
		Browser first = new Browser();
		login(first, name, "secret", "rememberLogin", "Y");
		HttpCookie token = null;
		for (HttpCookie cookie : first.cookies.getCookieStore().getCookies()) {
			if (CookiesLoginAction.TOKEN_COOKIES_NAME.equals(cookie.getName())) {
				token = cookie;
			}
		}
		Browser later = new Browser();
		// A fresh browser given only the token cookie, for the base URL that start returns.
		later.cookies.getCookieStore().add(URI.create(WebAppServer.start() + "/"), token);
		// The remembered login opens the logged-in page without a password.
		assertTrue(later.get("/login.do").contains(name + "\n("));

		Browser other = new Browser();
		assertTrue(other.get("/login.do").contains("name=\"password\""));

		// A failed login with remember on leaves the browser's earlier token in place, still
		// decoding to the remembered user.
		login(first, "nobody" + RUN, "wrong", "rememberLogin", "Y");
		assertEquals(name, TokenUtil.toValue(first.cookies.getCookieStore().getCookies().stream()
				.filter(cookie -> CookiesLoginAction.TOKEN_COOKIES_NAME.equals(cookie.getName())).findFirst().get().getValue()));

		Browser again = new Browser();
		login(again, name, "secret");
		login(again, name, "wrong", "rememberLogin", "Y");
		// A browser that logged in without remember and then failed with remember on holds no
		// token cookie.
		assertTrue(again.cookies.getCookieStore().getCookies().stream().noneMatch(cookie -> CookiesLoginAction.TOKEN_COOKIES_NAME.equals(cookie.getName())));
	}

	@Test
	public void changedPasswordReplacesTheOldOne() throws Exception {
		String name = user("pw" + RUN, "first1", node("P" + RUN));
		Browser browser = new Browser();
		login(browser, name, "first1");
		assertTrue(browser.get("/login.do?cmd=goPassword").contains("name=\"password0\""));
		String page = browser.post("/login.do", "cmd", "doSavePassword", "passwordForward", "password", "password0", "wrong", "password1", "x", "password2", "x");
		// A wrong current password gives the message of key 00515.
		assertTrue(page.contains(messages.getMessage("00515")));
		page = browser.post("/login.do", "cmd", "doSavePassword", "passwordForward", "password", "password0", "first1", "password1", "second2", "password2", "second2");
		assertTrue(page.contains("<h2>Messages</h2>"));

		// After the change only the new password logs in.
		assertTrue(login(new Browser(), name, "first1").contains(messages.getMessage("00512")));
		assertTrue(login(new Browser(), name, "second2").contains("<h2>Messages</h2>"));

		// Setting the password to the one in use gives the message of key 00507.
		page = browser.post("/login.do", "cmd", "doSavePassword", "passwordForward", "password", "password0", "second2", "password1", "second2", "password2", "second2");
		assertTrue(page.contains(messages.getMessage("00507")));
	}

	@Test
	public void userOfSeveralNodesChoosesOne() throws Exception {
		UmsNode north = node("North" + RUN);
		UmsNode south = node("South" + RUN);
		String name = user("nodes" + RUN, "secret", north, south);
		Browser browser = new Browser();
		String page = login(browser, name, "secret");
		assertTrue(page.contains("<h2>Choose node</h2>"));
		// The node choice lists each node by its id.
		assertTrue(page.contains("value=\"" + south.getId() + "\""));
		// Choosing the south node makes it the node shown in the header.
		page = browser.post("/login.do", "cmd", "doSetNode", "orgId", String.valueOf(south.getId()));
		assertTrue(page.contains(name + "\n(South" + RUN + ")"));
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		String name = user("out" + RUN, "secret", node("O" + RUN));
		Browser browser = new Browser();
		login(browser, name, "secret");
		// UserSession counts live sessions per login.
		assertEquals(1, UserSession.getLoginSessionCount(name));
		assertTrue(browser.get("/login.do?cmd=doLogout").contains("name=\"password\""));
		assertEquals(0, UserSession.getLoginSessionCount(name));
		// After logout the old session cookie no longer opens pages.
		browser.get("/home.do");
		assertEquals(401, browser.status);
	}
}
