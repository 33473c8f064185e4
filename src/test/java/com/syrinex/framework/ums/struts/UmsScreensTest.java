/*
 * Drives the user, role, page, usage-log and session screens of the running web application. It
 * acts as an administrator and as a user whose rights reach only the user list. Each screen keeps
 * its form and last list in the session, so steps must run in order: a list post fixes which row
 * data_index 0 means, and doAdd or doDelete commands are followed by the doSave that stores them.
 * Results are read back through the user management service after clearing thread-locals, and .xls
 * exports are fetched as raw bytes and read with JXL. The page renamed by one test gets its seeded
 * name back at the end.
 */
package com.syrinex.framework.ums.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrinex.framework.message.ResponseMessageManager;
import com.syrinex.framework.ums.domain.UmsNode;
import com.syrinex.framework.ums.domain.UmsPerson;
import com.syrinex.framework.ums.domain.UmsRole;
import com.syrinex.framework.ums.domain.UmsRolePrivilege;
import com.syrinex.framework.ums.domain.UmsUser;
import com.syrinex.framework.ums.service.IUserManagementService;
import com.syrinex.framework.web.ThreadLocalServletFilter;
import com.syrinex.framework.web.WebAppServer;
import com.syrinex.framework.web.WebAppServer.Browser;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The user management screens of the running web application, as an administrator uses them.
 */
public class UmsScreensTest {
	private static final String RUN = Long.toString(System.nanoTime(), 36);
	private static IUserManagementService ums;
	private static ResponseMessageManager messages;

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
		ums = (IUserManagementService)WebAppServer.getBean("UserManagementService");
		messages = (ResponseMessageManager)WebAppServer.getBean("responseMessageManager");
	}

	/**
	 * Returns the browser so the caller keeps its session.
	 */
	private static Browser login(String login, String password) throws Exception {
		Browser browser = new Browser();
		browser.post("/login.do", "cmd", "doLogin", "login", login, "password", password);
		return browser;
	}

	private static UmsUser user(String login) {
		// Clears the thread-locals first so the read reaches the stored user.
		ThreadLocalServletFilter.removeAllThreadLocal();
		return ums.getUserByLogin(login);
	}

	private static UmsNode node(String name) {
		UmsNode node = new UmsNode();
		node.setName(name);
		node.setShortName(name);
		return (UmsNode)ums.saveBaseDomain(node);
	}

	/** The first sheet of an .xls download. */
	private static Sheet excel(Browser browser, String path) throws Exception {
		// Browser answers with strings, so the binary file is fetched with HttpClient; sharing the
		// browser's cookie handler keeps the same session.
		HttpResponse<byte[]> response = HttpClient.newBuilder().cookieHandler(browser.cookies).build()
				.send(HttpRequest.newBuilder(URI.create(WebAppServer.start() + path)).build(), HttpResponse.BodyHandlers.ofByteArray());
		return Workbook.getWorkbook(new ByteArrayInputStream(response.body())).getSheet(0);
	}

	@Test
	public void administratorManagesUsers() throws Exception {
		UmsPerson person = new UmsPerson();
		person.setPsnId("U" + RUN);
		person.setName("Somchai " + RUN);
		// The person's node becomes the user's first node when the user is created from the
		// person.
		person.setNode(node("Home" + RUN));
		ums.saveBaseDomain(person);
		UmsNode second = node("Second" + RUN);
		String login = "u" + RUN;

		Browser admin = login("admin", "admin");
		admin.get("/ums/user.do?cmd=goCreate");
		assertTrue(admin.post("/ums/user.do", "cmd", "setPerson", "psnId", person.getPsnId()).contains("Somchai " + RUN));
		// userRoleList[0].isSelect gives the new user the first role offered, so the user has one
		// role.
		String page = admin.post("/ums/user.do", "cmd", "doSave", "formData.login", login, "password1", "pw1", "formData.isActive", "Y",
				"userRoleList[0].isSelect", "Y", "formData.toDateStr", "31/12/2599");
		assertTrue(page.contains(messages.getMessage("00001")));
		UmsUser saved = user(login);
		assertEquals("Home" + RUN, ((com.syrinex.framework.ums.domain.UmsUserNode)saved.getUserNodeList().get(0)).getNode().getName());
		assertEquals(1, saved.getUserRoleList().size());
		assertEquals("admin", saved.getCreatedBy());

		person.setName(null);
		ums.saveBaseDomain(person);
		// The person's name is now null and the list orders by it, yet the user must still be
		// found.
		page = admin.post("/ums/user.do", "cmd", "list", "searchCondition.login", login, "searchCondition.orderBy", "o.person.name", "searchCondition.position", "0");
		assertTrue(page.contains("<span id=\"size\">1</span>"));
		assertTrue(admin.get("/ums/user.do?cmd=goView&data_index=0").contains("value=\"" + login + "\" disabled=\"disabled\""));
		admin.get("/ums/user.do?cmd=goUpdate&data_index=0");
		// The added node is stored by the doSave that follows.
		admin.post("/ums/user.do", "cmd", "doAddUserNode", "addNodeId", String.valueOf(second.getId()), "formData.isActive", "Y", "userRoleList[0].isSelect", "Y");
		admin.post("/ums/user.do", "cmd", "doSave", "formData.isActive", "Y", "userRoleList[0].isSelect", "Y");
		assertEquals(2, user(login).getUserNodeList().size());
		admin.get("/ums/user.do?cmd=goUpdate&data_index=0");
		// Row 0 is the home node, so deleting it leaves the second node.
		admin.post("/ums/user.do", "cmd", "doDeleteUserNode", "delete_ind", "0", "formData.isActive", "Y");
		admin.post("/ums/user.do", "cmd", "doSave", "formData.isActive", "Y", "userRoleList[0].isSelect", "Y");
		saved = user(login);
		assertEquals(1, saved.getUserNodeList().size());
		assertEquals("Second" + RUN, ((com.syrinex.framework.ums.domain.UmsUserNode)saved.getUserNodeList().get(0)).getNode().getName());

		admin.get("/ums/user.do?cmd=goUpdate&data_index=0");
		assertTrue(admin.post("/ums/user.do", "cmd", "goPassword").contains("name=\"password1\""));
		admin.post("/ums/user.do", "cmd", "setPassword", "password1", "pw2", "password2", "pw2");
		// The new password opens a session of that user.
		assertTrue(login(login, "pw2").get("/home.do").contains(login + "\n("));

		admin.post("/ums/user.do", "cmd", "list", "searchCondition.login", login, "searchCondition.position", "0");
		// status_ind 0 selects the first row of the list above.
		admin.post("/ums/user.do", "cmd", "doDisableUsers", "status_ind", "0");
		assertEquals("N", user(login).getIsActive());
		admin.post("/ums/user.do", "cmd", "doEnableUsers", "status_ind", "0");
		assertEquals("Y", user(login).getIsActive());

		Sheet sheet = excel(admin, "/ums/user.do?cmd=exportExcel");
		// Column 0 holds the Login header in row 2 and the first user in row 3.
		assertEquals("Login", sheet.getCell(0, 2).getContents());
		assertEquals(login, sheet.getCell(0, 3).getContents());

		admin.get("/ums/user.do?cmd=goUpdate&data_index=0");
		// Login-as switches the admin's session to this user.
		assertTrue(admin.post("/ums/user.do", "cmd", "doLoginAs").contains(login + "\n("));
		page = admin.get("/ums/user.do?cmd=listUserSession");
		// The session list shows the user's row ending with admin.
		assertTrue(page.contains("<tr><td>" + login + "</td>"));
		assertTrue(page.contains("<td>admin</td></tr>"));
		// Logging out of the login-as session returns to the admin.
		assertTrue(admin.get("/login.do?cmd=doLogout").contains("admin\n(HQ)"));

		assertTrue(admin.get("/ums/userSession.do").contains("<span id=\"count\">"));
		admin.get("/ums/user.do");
		page = admin.post("/ums/user.do", "cmd", "list", "searchCondition.login", login, "searchCondition.position", "0");
		assertTrue(page, page.contains("<span id=\"size\">1</span>"));
		// Deletes row 0 of the fresh list; afterwards no user has this login.
		assertTrue(admin.get("/ums/user.do?cmd=doDelete&data_index=0").contains(messages.getMessage("00002")));
		assertEquals(null, user(login));
	}

	@Test
	public void administratorManagesRolesAndTheirRights() throws Exception {
		Browser admin = login("admin", "admin");
		admin.get("/ums/role.do?cmd=goCreate");
		// "user" is named twice, yet the role ends up with two privileges, one per distinct page
		// code.
		admin.post("/ums/role.do", "cmd", "doAddPage", "add_page_code", "user,role,user", "formData.code", "R" + RUN, "formData.name", "Role " + RUN,
				"formData.isActive", "Y", "formData.isAuto", "N");
		admin.post("/ums/role.do", "cmd", "doSave", "formData.code", "R" + RUN, "formData.name", "Role " + RUN, "formData.isActive", "Y", "formData.isAuto", "N",
				"formPrivilegeList[0].rightVals[0].value", "Y", "formPrivilegeList[0].rightVals[2].value", "Y");
		UmsRole role = (UmsRole)ums.listBaseDomain(UmsRole.class).stream().filter(r -> ("R" + RUN).equals(((UmsRole)r).getCode())).findFirst().get();
		assertEquals(2, role.getPrivilegeList().size());
		UmsRolePrivilege first = (UmsRolePrivilege)role.getPrivilegeList().get(0);
		assertEquals("user", first.getPage().getCode());
		assertEquals(Integer.valueOf(5), first.getRight());

		// Newest role first, so data_index 0 is the role made above.
		admin.post("/ums/role.do", "cmd", "list", "searchCondition.orderBy", "o.id", "searchCondition.orderDesc", "1");
		admin.get("/ums/role.do?cmd=goUpdate&data_index=0");
		// Row 1 is the role page, so only the user page is left.
		admin.post("/ums/role.do", "cmd", "doDeletePage", "delete_ind", "1");
		admin.post("/ums/role.do", "cmd", "doSave", "formData.code", "R" + RUN, "formData.name", "Role " + RUN, "formData.isActive", "Y", "formData.isAuto", "N",
				"formPrivilegeList[0].rightVals[1].value", "Y");
		role = (UmsRole)ums.loadBaseDomain(Long.valueOf(role.getId()), UmsRole.class);
		assertEquals(1, role.getPrivilegeList().size());
		assertEquals(Integer.valueOf(2), ((UmsRolePrivilege)role.getPrivilegeList().get(0)).getRight());

		String page = admin.post("/ums/role.do", "cmd", "listModulePage", "moduleId", "1");
		assertTrue(page.contains("<td>userUsageLog</td>"));
		Sheet sheet = excel(admin, "/ums/role.do?cmd=exportRightExcel&data_index=0");
		// The title is the role name after a fixed Thai prefix, which the test strips.
		assertEquals("Role " + RUN, sheet.getCell(0, 0).getContents().replace("กลุ่มผู้ใช้งาน ", ""));
		assertEquals("X", sheet.getCell(4, 3).getContents());
		assertEquals("", sheet.getCell(3, 3).getContents());
	}

	/** Saves the seeded page userUsageLog under the given name; answers the list page that found it. */
	private static String saveUsageLogName(Browser admin, String name) throws Exception {
		admin.get("/ums/page.do");
		String page = admin.post("/ums/page.do", "cmd", "list", "searchCondition.code", "userUsageLog", "searchCondition.position", "0");
		admin.get("/ums/page.do?cmd=goUpdate&data_index=0");
		// Saves every field of the page, not only the name, so its path, module, type, order and
		// menu flags stay as seeded.
		admin.post("/ums/page.do", "cmd", "doSave", "formData.code", "userUsageLog", "formData.name", name, "formData.path", "/ums/userUsageLog.do",
				"moduleId", "1", "pageTypeId", "2", "formData.order", "5", "formData.isActive", "Y", "formData.isMenu", "Y");
		return page;
	}

	@Test
	public void pageChangesShowInTheNextMenuAndUsesAreLogged() throws Exception {
		Browser admin = login("admin", "admin");
		assertTrue(saveUsageLogName(admin, "Usage log " + RUN).contains("<span id=\"size\">1</span>"));
		// A new login builds its menu afresh and shows the new name.
		assertTrue(login("admin", "admin").get("/home.do").contains(">Usage log " + RUN + "</a>"));

		// Opening the page is itself logged, and the usage log lists it.
		assertTrue(admin.get("/ums/userUsageLog.do").contains("<td>page</td>"));
		// Puts the seeded name back so the menu is as before.
		saveUsageLogName(admin, "Usage log");
	}

	@Test
	public void rightsLimitMenusPagesAndCommands() throws Exception {
		WebAppServer.saveUser("v" + RUN, "view", "user", 0);

		Browser browser = login("v" + RUN, "view");
		String home = browser.get("/home.do");
		assertTrue(home.contains(">Users</a>"));
		assertFalse(home.contains(">Roles</a>"));
		// A page outside the user's rights answers with the message of key 00506.
		assertTrue(browser.get("/ums/role.do").contains(messages.getMessage("00506")));
		String list = browser.get("/ums/user.do");
		// The list offers viewing only, with no create, update or delete controls.
		assertTrue(list.contains("cmd=goView"));
		assertFalse(list.contains("value=\"goCreate\""));
		assertFalse(list.contains("cmd=goUpdate"));
		assertFalse(list.contains("cmd=doDelete"));
	}
}
