/*
 * Drives the web application's batch jobs end to end through SOAP proxies bound to /ws/soap/<bean
 * name>, the same path the command-line runner uses to reach them. A @BeforeClass hook starts the
 * embedded server and the mail server, and it keeps the user management bean in a static field
 * that the helpers share. Each test seeds data in the shared databases under names suffixed with
 * RUN. It then runs one job or a chain of jobs and checks the effect through beans, SQL, received
 * mail or the job's ServiceResult.
 */
package com.syrinex.framework.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrinex.framework.dao.IBaseDomainDAO;
import com.syrinex.framework.domain.Lookup;
import com.syrinex.framework.domain.Notification;
import com.syrinex.framework.service.IBaseDomainService;
import com.syrinex.framework.service.LookupService;
import com.syrinex.framework.service.OutsideServers;
import com.syrinex.framework.ums.domain.UmsPerson;
import com.syrinex.framework.ums.domain.UmsUser;
import com.syrinex.framework.ums.service.IUserManagementService;
import com.syrinex.framework.ums.web.UserSession;
import com.syrinex.framework.ums.webservice.IUmsWebService;
import com.syrinex.framework.web.ThreadLocalServletFilter;
import com.syrinex.framework.web.WebAppServer;

import electric.registry.Registry;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The batch jobs, started as a scheduler starts them: through the SOAP stand-in, as
 * ProcessServiceCmd calls them.
 */
public class ProcessServicesTest {
	/**
	 * Base-36 form of nanoTime that keeps this run's logins and lookup types apart from rows left
	 * by earlier runs; for example, 1000 in base 36 is "rs".
	 */
	private static final String RUN = Long.toString(System.nanoTime(), 36);
	private static IUserManagementService ums;
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
		OutsideServers.startMail();
		ums = (IUserManagementService)WebAppServer.getBean("UserManagementService");
	}

	/**
	 * Each call binds a new proxy for the named bean, and it starts the server if that has not
	 * happened yet.
	 */
	private static IProcessService service(String bean) throws Exception {
		return (IProcessService)Registry.bind(WebAppServer.start() + "/ws/soap/" + bean, IProcessService.class);
	}

	/**
	 * The person is saved first so that the user can reference it; toDate may be null, and the
	 * stored user is returned.
	 */
	private static UmsUser user(String login, Date toDate, String email) {
		UmsPerson person = new UmsPerson();
		person.setPsnId(login);
		person.setName(login);
		person.setEmail(email);
		ums.saveBaseDomain(person);
		UmsUser user = new UmsUser();
		user.setLogin(login);
		user.setPassword("pw");
		user.setToDate(toDate);
		user.setPerson(person);
		return (UmsUser)ums.saveBaseDomain(user);
	}

	private static String isActive(String login) {
		// Thread-local state is cleared before each lookup, so every poll on this thread starts
		// from the same empty state.
		ThreadLocalServletFilter.removeAllThreadLocal();
		return ums.getUserByLogin(login).getIsActive();
	}

	@Test
	public void expiredUsersAreDisabledFromTheCommandLine() throws Exception {
		// 86400000 ms is one day, so the old user expired yesterday and the new one expires
		// tomorrow.
		user("old" + RUN, new Date(System.currentTimeMillis() - 86400000L), null);
		user("new" + RUN, new Date(System.currentTimeMillis() + 86400000L), null);
		File props = tmp.newFile("process.properties");
		try (FileWriter out = new FileWriter(props)) {
			// The runner reads service.N.url keys from the file given as its only argument.
			out.write("service.0.url=" + WebAppServer.start() + "/ws/soap/DisableUserProcessService\n");
		}
		ProcessServiceCmd.main(new String[] { props.getPath() });
		// The job may finish after main returns, so the old user is polled up to 100 times at 100
		// ms, about 10 seconds, before the assertion.
		for (int i = 0; i < 100 && "Y".equals(isActive("old" + RUN)); i++) {
			Thread.sleep(100);
		}
		assertEquals("N", isActive("old" + RUN));
		assertEquals("Y", isActive("new" + RUN));

		IUmsWebService web = (IUmsWebService)Registry.bind(WebAppServer.start() + "/ws/soap/UmsWebService", IUmsWebService.class);
		// The user who was not disabled can still log in and gets a UserSession as the result's
		// DTO, while a wrong password fails.
		ServiceResult result = web.authenticate("new" + RUN, "pw");
		assertTrue(result.isSuccess());
		assertEquals("new" + RUN, ((UserSession)result.getDto()).getLogin());
		assertFalse(web.authenticate("new" + RUN, "bad").isSuccess());
	}

	@Test
	public void notificationsAreMailedOnePerUser() throws Exception {
		String login = "n" + RUN;
		new WebAppServer.Browser().get("/service/authen?login=" + login + "&password=pw");
		user(login, null, login + "@localhost");
		IBaseDomainService service = (IBaseDomainService)WebAppServer.getBean("BaseDomainService");
		// Three notifications for the same login must end up in a single mail whose subject counts
		// them.
		for (int i = 0; i < 3; i++) {
			Notification notification = new Notification();
			notification.setToLogin(login);
			notification.setTopic("approve " + i);
			service.saveBaseDomain(notification);
		}
		ServiceResult result = service("NotificationMailProcessService").process(new HashMap());
		assertTrue(result.isSuccess());
		// Mail that the job sent to the user's address is looked up on the mail server under that
		// address.
		MimeMessage[] mails = OutsideServers.mail.getReceivedMessagesForDomain(login + "@localhost");
		assertEquals(1, mails.length);
		assertEquals(login + ": you have 3 new notifications", mails[0].getSubject());
	}

	/**
	 * Reads one lookup type's migrated rows from the second database as value=label strings,
	 * sorted by value so that lists compare in order.
	 */
	private static List copied(String type) throws Exception {
		List ret = new ArrayList();
		try (Connection con = DriverManager.getConnection(OutsideServers.SETTINGS.getProperty("migration.url"), "syrinex", "syrinex")) {
			java.sql.PreparedStatement select = con.prepareStatement("select LOOKUP_VALUE, LABEL from T_LOOKUP_COPY where LOOKUP_TYPE=? order by LOOKUP_VALUE");
			select.setString(1, type);
			ResultSet rs = select.executeQuery();
			while (rs.next()) {
				ret.add(rs.getString(1) + "=" + rs.getString(2));
			}
		}
		return ret;
	}

	@Test
	public void lookupsMigrateToTheSecondDatabaseInOneTransaction() throws Exception {
		String type = "M" + RUN;
		IBaseDomainService service = (IBaseDomainService)WebAppServer.getBean("LookupService");
		for (String value : new String[] { "a", "b" }) {
			Lookup lookup = new Lookup();
			lookup.setType(type);
			lookup.setValue(value);
			lookup.setLabel("label " + value);
			service.saveBaseDomain(lookup);
		}
		Map parameters = Collections.singletonMap("type", type);
		ServiceResult result = service("JdbcMigrationProcessService").process(new HashMap(parameters));
		assertTrue(result.getDetail(), result.isSuccess());
		// The detail reports counts per step: two rows selected and two inserted, none deleted and
		// none failed.
		assertTrue(result.getDetail().contains("[delete=0, select=2, insert=2, error=0]"));
		// Labels arrive upper-cased in the copy, so "label a" becomes "LABEL A".
		assertEquals(java.util.Arrays.asList("a=LABEL A", "b=LABEL B"), copied(type));

		com.syrinex.framework.jdbc.JdbcMigrationProcessService failing = (com.syrinex.framework.jdbc.JdbcMigrationProcessService)WebAppServer
				.getBean("JdbcMigrationProcessService");
		String after = failing.getAfterInsertSql();
		// The bean is the one inside the running web application, so a broken after-insert
		// statement makes the next run fail there; finally puts the original statement back for
		// the other tests.
		failing.setAfterInsertSql("update T_NO_SUCH_TABLE set X=1");
		try {
			assertFalse(service("JdbcMigrationProcessService").process(new HashMap(parameters)).isSuccess());
		} finally {
			failing.setAfterInsertSql(after);
		}
		// The rows match those from the first run, so the failed run's deletes and inserts were
		// all undone.
		assertEquals(java.util.Arrays.asList("a=LABEL A", "b=LABEL B"), copied(type));
	}

	@Test
	public void lookupCacheReloadsAndJobsRunInTurn() throws Exception {
		String type = "R" + RUN;
		// Connects to the main database by turning the copy's URL back into it. It then inserts a
		// lookup past the service's cache, with an id 1000 above the current maximum.
		Connection con = DriverManager.getConnection(OutsideServers.SETTINGS.getProperty("migration.url").replace("syrinex_copy", "syrinex"), "syrinex", "syrinex");
		try {
			java.sql.PreparedStatement insert = con.prepareStatement("insert into T_FW_LOOKUP (LOOKUP_ID, LAST_UPD_DATE, LOOKUP_TYPE, LOOKUP_VALUE, LABEL, IS_ACTIVE) "
					+ "select max(LOOKUP_ID) + 1000, now(), ?, 'x', 'Added behind its back', 'Y' from T_FW_LOOKUP");
			insert.setString(1, type);
			insert.executeUpdate();
		} finally {
			con.close();
		}
		// The cached lookups do not see the new row yet.
		assertEquals(null, LookupService.getLookupLabel(type, "x"));
		ServiceResult result = service("MultiProcessService").process(new HashMap());
		assertTrue(result.isSuccess());
		List results = (List)result.getDto();
		// The chain runs two jobs in order, and the second one is the user-disabling job, whose
		// detail starts with "disable ".
		assertEquals(2, results.size());
		assertTrue(((ServiceResult)results.get(1)).getDetail().startsWith("disable "));
		// After the chain has run the label is found, so the chain reloaded the lookup cache.
		assertEquals("Added behind its back", LookupService.getLookupLabel(type, "x"));

		MultiProcessService multi = new MultiProcessService();
		// A locally built chain holding a working job and a lambda that throws.
		multi.setProcessList(java.util.Arrays.asList(new IProcessService[] { service("LookupService"), p -> {
			throw new IllegalStateException("broken job");
		} }));
		ServiceResult failed = multi.process(new HashMap());
		assertFalse(failed.isSuccess());
		// The chain's detail is the toString of the exception thrown by the failing job.
		assertEquals("java.lang.IllegalStateException: broken job", failed.getDetail());
	}
}
