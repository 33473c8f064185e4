/*
 * Runs query management end to end in the embedded web app, through its screens, its JSON, XML,
 * CSV and SOAP services, its Java clients, and the startup of the service and its DAOs. start()
 * runs once, before any test. Logged in as admin through the screens, it saves a query process and
 * a query user granted to it, and it also creates an application login of the same name. Every
 * code carries the RUN suffix, so new rows do not collide with rows from earlier runs on the same
 * database. The static qms bean is shared by the queryUser() and settings() helpers, which read
 * rows back through it.
 */
package com.syrinex.framework.qms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrinex.framework.dao.IBaseDomainDAO;
import com.syrinex.framework.jdbc.HibernatePropertiesConnectionManager;
import com.syrinex.framework.qms.bean.QueryRequest;
import com.syrinex.framework.qms.client.QueryWsJsonClient;
import com.syrinex.framework.qms.client.QueryWsSoapClient;
import com.syrinex.framework.qms.dao.JdbcQueryDAO;
import com.syrinex.framework.qms.domain.QueryConfig;
import com.syrinex.framework.qms.domain.QueryProcess;
import com.syrinex.framework.qms.domain.QueryUser;
import com.syrinex.framework.qms.service.QueryManagementService;
import com.syrinex.framework.qms.webservice.WsServiceJsonServlet;
import com.syrinex.framework.service.IBaseDomainService;
import com.syrinex.framework.util.JsonParser;
import com.syrinex.framework.web.WebAppServer;
import com.syrinex.framework.web.WebAppServer.Browser;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Query management: its screens and its services over HTTP and SOAP, in the running web app, on
 * the project's own database as the outside one.
 */
public class QueryManagementTest {
	/**
	 * The current nanoTime written in base 36 (digits 0-9 then a-z), giving a short suffix that
	 * differs on each run.
	 */
	private static final String RUN = Long.toString(System.nanoTime(), 36);
	private static final String PROCESS = "P" + RUN;
	private static final String USER = "q" + RUN;
	/**
	 * Set in start() and read by the static helpers, so it is null until start() has run.
	 */
	private static IBaseDomainService qms;

	@BeforeClass
	public static void start() throws Exception {
		// Later the return value of this call is used as the server's base URL.
		WebAppServer.start();
		qms = (IBaseDomainService)WebAppServer.getBean("QueryManagementService");
		Browser admin = admin();
		// Each doSave below is posted after a goCreate in the same admin session, in the order the
		// screens are used.
		admin.get("/qms/queryProcess.do?cmd=goCreate");
		// The query has three named parameters, but queryParamStr declares only code. Tests show
		// that an undeclared one (tag, path) is simply empty when it is not sent, while a missing
		// or empty code is answered with status 2.
		admin.post("/qms/queryProcess.do", "cmd", "doSave", "formData.code", PROCESS, "formData.name", "Pages by code", "formData.configCode", "MAIN",
				"formData.query", "select PAGE_CODE CODE, PATH, :tag TAG from T_UMS_PAGE where PAGE_CODE=:code or PATH=:path order by CODE", "formData.queryParamStr", "code",
				"formData.isActive", "Y", "formData.isLog", "N");
		// The application login USER with password ums-pw is used by the caller browser in one
		// test and is later linked to the query user as its UMS user.
		WebAppServer.saveUser(USER, "ums-pw", "testQueryProcess", 0);
		admin.get("/qms/queryUser.do?cmd=goCreate");
		String form = admin.get("/qms/queryUser.do?cmd=goCreate");
		// The processes on the form are fields named selectProcessList[i], and each field comes
		// before its label. Splitting the text before ">PROCESS<" gives one more piece than there
		// are fields, so length - 2 is the index of the last field before the label. For example,
		// fields 0, 1 and 2 give 4 pieces and index 2.
		int index = form.substring(0, form.indexOf(">" + PROCESS + "<")).split("selectProcessList\\[").length - 2;
		// "qpw" is the query user's own service password, separate from the ums-pw login password,
		// and the "Y" grants PROCESS to the user.
		admin.post("/qms/queryUser.do", "cmd", "doSave", "formData.login", USER, "password1", "qpw", "formData.realName", "Caller", "formData.isActive", "Y",
				"formData.isLog", "Y", "selectProcessList[" + index + "].value", "Y");
	}

	/**
	 * Each call returns a new Browser logged in as admin, so tests do not share screen session
	 * state.
	 */
	private static Browser admin() throws Exception {
		Browser browser = new Browser();
		browser.post("/login.do", "cmd", "doLogin", "login", "admin", "password", "admin");
		return browser;
	}

	private static QueryUser queryUser() {
		// Reads every QueryUser and picks the one with login USER. get() throws
		// NoSuchElementException if setup did not save it.
		return (QueryUser)qms.listBaseDomain(QueryUser.class).stream().filter(o -> USER.equals(((QueryUser)o).getLogin())).findFirst().get();
	}

	@Test
	public void configIsMadeFromATemplateAndShowsItsState() throws Exception {
		Browser admin = admin();
		admin.get("/qms/queryConfig.do?cmd=goCreate");
		// doSetTemplate fills the DAO class and the config value rows from the named template. The
		// Max row is at index 5 with a default of 5.
		String page = admin.post("/qms/queryConfig.do", "cmd", "doSetTemplate", "queryConfigTemplate", "jdbcPoolQueryTemplate", "formData.code", "C" + RUN);
		assertTrue(page.contains("value=\"com.syrinex.framework.qms.dao.JdbcPoolQueryDAO\""));
		assertTrue(page.contains("<td>Max</td><td><input type=\"text\" name=\"configValueList[5].value\" size=\"60\" value=\"5\">"));
		// The save overrides the template's Max value of 5 with 3.
		assertTrue(admin.post("/qms/queryConfig.do", "cmd", "doSave", "formData.code", "C" + RUN, "formData.description", "pool", "formData.isActive", "Y",
				"configValueList[5].value", "3").contains("The data has been saved."));
		// Listing by id, descending, puts the config just saved at data_index 0 for goView.
		admin.post("/qms/queryConfig.do", "cmd", "list", "searchCondition.orderBy", "o.id", "searchCondition.orderDesc", "1");
		page = admin.get("/qms/queryConfig.do?cmd=goView&data_index=0");
		assertTrue(page.contains("value=\"C" + RUN + "\""));
		// The view shows the live state of the pool: the product name from the database, no active
		// connections, and an OK last status.
		assertTrue(page.contains("<td>DatabaseProductName</td><td>MySQL</td>"));
		assertTrue(page.contains("<td>NumActive</td><td>0</td>"));
		assertTrue(page.contains("<td>Last status</td><td>OK[lastAccessTime="));
	}

	@Test
	public void processIsTestedFromItsScreenAndListedToItsUsers() throws Exception {
		Browser admin = admin();
		// Filtering on the unique code, from position 0, makes data_index 0 the setup's process.
		admin.post("/qms/queryProcess.do", "cmd", "list", "searchCondition.code", PROCESS, "searchCondition.position", "0");
		admin.get("/qms/queryProcess.do?cmd=goView&data_index=0");
		// goTest shows one input per declared parameter, so code is the only one.
		assertTrue(admin.post("/qms/queryProcess.do", "cmd", "goTest").contains("<td>code</td><td><input type=\"text\" name=\"testParamList[0].value\""));
		// Only code=role is sent, so one row matches. TAG is empty because tag is not sent, and
		// path is not sent either.
		String page = admin.post("/qms/queryProcess.do", "cmd", "doTest", "testParamList[0].value", "role");
		assertTrue(page.contains("Status 0"));
		assertTrue(page.contains("<tr><th>CODE</th><th>PATH</th><th>TAG</th></tr>"));
		assertTrue(page.contains("<tr><td>role</td><td>/ums/role.do</td><td></td></tr>"));
		// An empty value is treated like a missing parameter: status 2, naming code.
		assertTrue(admin.post("/qms/queryProcess.do", "cmd", "doTest", "testParamList[0].value", "").contains("Status 2 Parameter not found[code]"));

		// The caller sees only the processes granted to it, so PROCESS is listed and TESTPAGES is
		// not. The admin finds TESTPAGES on the same screen.
		Browser caller = new Browser();
		caller.post("/login.do", "cmd", "doLogin", "login", USER, "password", "ums-pw");
		page = caller.get("/qms/testQueryProcess.do");
		assertTrue(page.contains("<td>" + PROCESS + "</td>"));
		assertFalse(page.contains("<td>TESTPAGES</td>"));
		admin.get("/qms/testQueryProcess.do");
		assertTrue(admin.post("/qms/testQueryProcess.do", "cmd", "list", "searchCondition.code", "TESTPAGES", "searchCondition.position", "0").contains("<td>TESTPAGES</td>"));
	}

	@Test
	public void queryUserGetsProcessesPasswordAndUmsUser() throws Exception {
		QueryUser user = queryUser();
		assertTrue(user.getProcessCodeSet().contains(PROCESS));
		Browser admin = admin();
		admin.get("/qms/queryUser.do");
		admin.post("/qms/queryUser.do", "cmd", "list", "searchCondition.login", USER, "searchCondition.position", "0");
		admin.get("/qms/queryUser.do?cmd=goUpdate&data_index=0");
		assertTrue(admin.post("/qms/queryUser.do", "cmd", "goPassword").contains("name=\"password1\""));
		// After the change the JSON service accepts new-qpw (status 0).
		admin.post("/qms/queryUser.do", "cmd", "doSetPassword", "password1", "new-qpw", "password2", "new-qpw");
		assertEquals("0", JsonParser.parseJson(new Browser().get("/ws/json?user=" + USER + "&password=new-qpw&queryCode=" + PROCESS + "&code=page")).get("status"));
		// qpw is restored because the other tests call the services with it.
		admin.post("/qms/queryUser.do", "cmd", "doSetPassword", "password1", "qpw", "password2", "qpw");

		admin.get("/qms/queryUser.do?cmd=goUpdate&data_index=0");
		// The link to the UMS login of the same name is read back after the doSave.
		admin.post("/qms/queryUser.do", "cmd", "doSetUmsUser");
		admin.post("/qms/queryUser.do", "cmd", "doSave", "formData.realName", "Caller", "formData.isActive", "Y", "formData.isLog", "Y");
		assertEquals(USER, queryUser().getUmsUser().getLogin());
		// While a UMS user is linked, the service accepts the login password ums-pw (status 0) and
		// refuses the query user's own qpw (status 1).
		assertEquals("0", JsonParser.parseJson(new Browser().get("/ws/json?user=" + USER + "&password=ums-pw&queryCode=" + PROCESS + "&code=page")).get("status"));
		assertEquals("1", JsonParser.parseJson(new Browser().get("/ws/json?user=" + USER + "&password=qpw&queryCode=" + PROCESS + "&code=page")).get("status"));
		admin.get("/qms/queryUser.do?cmd=goUpdate&data_index=0");
		// Clearing the link lets the other tests authenticate with qpw again.
		admin.post("/qms/queryUser.do", "cmd", "doClearUmsUser");
		admin.post("/qms/queryUser.do", "cmd", "doSave", "formData.realName", "Caller", "formData.isActive", "Y", "formData.isLog", "Y");
		assertEquals(null, queryUser().getUmsUser());
	}

	@Test
	public void servicesAnswerInJsonXmlAndCsvAndAreLogged() throws Exception {
		// The query matches PAGE_CODE=role or PATH=/ums/page.do and is ordered by CODE, so it
		// returns two rows: page first, then role with its own path /ums/role.do.
		String query = "?user=" + USER + "&password=qpw&queryCode=" + PROCESS + "&code=role&path=/ums/page.do";
		Map json = JsonParser.parseJson(new Browser().get("/ws/json" + query));
		assertEquals("0", json.get("status"));
		List rows = (List)json.get("rows");
		assertEquals(2, rows.size());
		assertEquals("page", ((Map)rows.get(0)).get("CODE"));
		assertEquals("/ums/role.do", ((Map)rows.get(1)).get("PATH"));

		String xml = new Browser().get("/ws/xml" + query);
		assertTrue(xml.contains("<status>0</status>"));
		assertTrue(xml.contains("<CODE>role</CODE>"));
		String csv = new Browser().get("/ws/csv" + query);
		assertTrue(csv.startsWith("\"CODE\",\"PATH\""));
		assertTrue(csv.contains("\"role\",\"/ums/role.do\""));
		// Thai text, URL-encoded as UTF-8, comes back unchanged in the third column, TAG.
		assertTrue(new Browser().get("/ws/csv" + query + "&tag=" + URLEncoder.encode("ไทย", "UTF-8")).contains("\"/ums/role.do\",\"ไทย\""));

		// Status 1 covers both a bad password and, on the next line, a process not granted to the
		// user (TESTPAGES).
		assertEquals("1", JsonParser.parseJson(new Browser().get("/ws/json?user=" + USER + "&password=bad&queryCode=" + PROCESS + "&code=role")).get("status"));
		assertEquals("1", JsonParser.parseJson(new Browser().get("/ws/json?user=" + USER + "&password=qpw&queryCode=TESTPAGES&moduleCode=UMS")).get("status"));
		// The code parameter is left out, so the answer is status 2.
		Map missing = JsonParser.parseJson(new Browser().get("/ws/json?user=" + USER + "&password=qpw&queryCode=" + PROCESS));
		assertEquals("2", missing.get("status"));

		// The usage log lists calls made by USER, because the query user was saved with isLog Y.
		Browser admin = admin();
		admin.get("/qms/queryUsageLog.do");
		String log = admin.post("/qms/queryUsageLog.do", "cmd", "list", "searchCondition.login", USER, "searchCondition.position", "0");
		assertTrue(log.contains("<td>" + PROCESS + "</td>"));
		assertTrue(log.contains("<td>2</td>"));
	}

	@Test
	public void clientsCallTheServicesOverJsonAndSoap() throws Exception {
		// Used as the base URL for the clients.
		String base = WebAppServer.start();
		QueryWsJsonClient json = new QueryWsJsonClient();
		json.setServiceUrl(base + "/ws/json");
		json.setUser(USER);
		json.setPassword("qpw");
		// getWebJson returns the row list. Without path, only the role row matches.
		assertEquals(1, json.getWebJson("queryCode=" + PROCESS + "&code=role").size());
		assertEquals("/ums/role.do", json.getWebJson1("queryCode=" + PROCESS + "&code=role").get("PATH"));
		// getWebJson1 returns the first row, or null when no row matches.
		assertEquals(null, json.getWebJson1("queryCode=" + PROCESS + "&code=nothing"));
		assertEquals("ไทย", json.getWebJson1("queryCode=" + PROCESS + "&code=role&tag=" + URLEncoder.encode("ไทย", "UTF-8")).get("TAG"));

		QueryWsSoapClient soap = new QueryWsSoapClient();
		soap.setServiceUrl(base + "/ws/soap/QueryWebService");
		soap.setUser(USER);
		soap.setPassword("qpw");
		QueryRequest request = new QueryRequest();
		request.setQueryCode(PROCESS);
		request.addParameter("code", "page");
		// The request carries its query code and parameters. getValue(0, "PATH") reads row 0 of
		// the result.
		assertEquals("/ums/page.do", soap.executeQuery(request).getValue(0, "PATH"));
		assertEquals("page", soap.executeQuery1(request).get("CODE"));
		// A password set on the request replaces the client's password for that call, and a
		// refusal comes back as a RuntimeException that names the status.
		request.setPassword("bad");
		try {
			soap.executeQuery(request);
			assertTrue(false);
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("status=1"));
		}
		json.setPassword("bad-pw");
		try {
			json.getWebJson("queryCode=" + PROCESS + "&code=role");
			assertTrue(false);
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("status=1"));
			// The error message names the status but does not echo the password sent.
			assertFalse(e.getMessage().contains("bad-pw"));
		}

		// Holds a WsServiceJsonServlet whose wsServiceUrl points at the SOAP endpoint. It answers
		// in JSON on a new path by calling SOAP.
		ServletHolder remote = new ServletHolder(new WsServiceJsonServlet());
		remote.setInitParameter("wsServiceUrl", base + "/ws/soap/QueryWebService");
		WebAppServer.addServlet(remote, "/ws/json-here");
		Map answer = JsonParser.parseJson(new Browser().get("/ws/json-here?user=" + USER + "&password=qpw&queryCode=" + PROCESS + "&code=user"));
		assertEquals("0", answer.get("status"));
		assertEquals("user", ((Map)((List)answer.get("rows")).get(0)).get("CODE"));

		// A bean name with no bean behind it makes every request answer HTTP 500.
		ServletHolder broken = new ServletHolder(new WsServiceJsonServlet());
		broken.setInitParameter("wsServiceBeanName", "NoSuchQueryWebService");
		WebAppServer.addServlet(broken, "/ws/json-broken");
		Browser caller = new Browser();
		caller.get("/ws/json-broken?user=" + USER + "&password=qpw&queryCode=" + PROCESS + "&code=user");
		assertEquals(500, caller.status);
		// The client still holds bad-pw from above, so the checks below also cover a failed HTTP
		// call: its message reports HTTP 500 and does not contain the password.
		json.setServiceUrl(base + "/ws/json-broken");
		try {
			json.getWebJson("queryCode=" + PROCESS + "&code=user");
			assertTrue(false);
		} catch (Exception e) {
			assertFalse(e.getMessage().contains("bad-pw"));
			assertTrue(e.getMessage().contains("HTTP 500"));
		}
	}

	@Test
	public void aConfigFailingAtStartLeavesTheOthersRunning() throws Exception {
		// The bad config is saved inactive through the service and then made active only by the
		// direct table update below.
		QueryConfig bad = new QueryConfig();
		bad.setCode("A" + RUN);
		bad.setDaoClassName("com.syrinex.framework.qms.dao.NoSuchQueryDAO");
		bad.setIsActive("N");
		qms.saveBaseDomain(bad);
		QueryConfig good = new QueryConfig();
		good.setCode("Z" + RUN);
		good.setDaoClassName(JdbcQueryDAO.class.getName());
		good.getConfigMap().putAll(settings());
		qms.saveBaseDomain(good);
		// Connects with the URL from MAIN's settings, because the update has to reach the same
		// table that the service reads.
		try (Connection con = DriverManager.getConnection((String)settings().get("URL"), "syrinex", "syrinex")) {
			PreparedStatement activate = con.prepareStatement("update T_QMS_CONFIG set IS_ACTIVE='Y' where CODE=?");
			activate.setString(1, bad.getCode());
			activate.executeUpdate();
			// A new service instance on the web app's DAO bean. init() loads every active config,
			// including the one whose DAO class does not exist.
			QueryManagementService started = new QueryManagementService();
			started.setBaseDomainDAO((IBaseDomainDAO)WebAppServer.getBean("baseDomainDAO"));
			started.init();
			QueryProcess process = new QueryProcess();
			process.setConfigCode(good.getCode());
			process.setQuery("select 1 ONE");
			// The good config still answers a query with no parameters (status 0) after the bad
			// one fails.
			assertEquals(0, started.testQueryProcess(process, new HashMap()).getStatus());
		} finally {
			// Both configs are deleted even when an assertion fails, so no broken active config is
			// left for later service startups.
			qms.deleteBaseDomain(bad.getId(), QueryConfig.class);
			qms.deleteBaseDomain(good.getId(), QueryConfig.class);
		}
	}

	@Test
	public void aFailedDaoStartHidesThePasswordAndIsTriedAgain() throws Exception {
		QueryConfig config = new QueryConfig();
		config.getConfigMap().putAll(settings());
		config.getConfigMap().put("Password", "bad-pw");
		JdbcQueryDAO dao = new JdbcQueryDAO();
		try {
			// init fails with SQLException because of the wrong password, and the DAO's toString
			// must not contain it.
			dao.init(config);
			assertTrue(false);
		} catch (java.sql.SQLException e) {
			assertFalse(dao.toString().contains("bad-pw"));
		}

		Properties properties = new Properties();
		properties.load(getClass().getResourceAsStream("/hibernate.properties"));
		// A small pool (1 to 2 connections) is enough for the single query below.
		properties.setProperty("hibernate.c3p0.min_size", "1");
		properties.setProperty("hibernate.c3p0.max_size", "2");
		properties.setProperty("hibernate.connection.password", "bad-pw");
		HibernatePropertiesConnectionManager manager = new HibernatePropertiesConnectionManager();
		manager.setHibernateProperties(properties);
		try {
			// The first call fails on the wrong password.
			manager.getQueryDAO();
			assertTrue(false);
		} catch (java.sql.SQLException e) {
		}
		// The same Properties object is changed after the failure. The next call is expected to
		// pick up the change and succeed, rather than repeat the failure.
		properties.setProperty("hibernate.connection.password", "syrinex");
		assertEquals(0, manager.getQueryDAO().executeQuery("select 1 ONE", new HashMap()).getStatus());
	}

	/**
	 * The seeded config MAIN's connection settings.
	 */
	private static Map settings() {
		// Returns a new map, separate from MAIN's own config map. get() throws if MAIN is absent.
		return new HashMap(((QueryConfig)qms.listBaseDomain(QueryConfig.class).stream().filter(o -> "MAIN".equals(((QueryConfig)o).getCode())).findFirst().get()).getConfigMap());
	}

	@Test
	public void queryReportAsksItsParametersAndShowsTheRows() throws Exception {
		Browser admin = admin();
		// The report list links each report to its form by data_index.
		assertTrue(admin.get("/test/queryReport.do").contains("<a href=\"?cmd=form&amp;data_index=0\">Pages of a module</a>"));
		String page = admin.get("/test/queryReport.do?cmd=form&data_index=0");
		assertTrue(page.contains("Module code <input type=\"text\" name=\"moduleCode\""));
		// Opening the form without parameters shows no report table.
		assertFalse(page.contains("id=\"report\""));
		// Posting moduleCode=QMS runs the report and shows one row per page of that module.
		page = admin.post("/test/queryReport.do", "cmd", "form", "data_index", "0", "moduleCode", "QMS");
		assertTrue(page.contains("<tr><th>Page</th><th>Name</th></tr>"));
		assertTrue(page.contains("<tr><td>queryConfig</td><td>Query configs</td></tr>"));
	}
}
