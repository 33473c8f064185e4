/*
 * Checks that the web application's login accepts a password kept by an outside mail or directory
 * server instead of its own. Each test swaps the AuthenModel on the live UserManagementService
 * bean, then logs in through the login page or the /service/authen JSON service. After each test
 * the model is put back to null. The directory test also drives the user management screens. It
 * checks that creating a user and changing its password write through to the directory entry,
 * while the local store keeps an MD5 hash.
 */
package com.syrinex.framework.ums.authen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrinex.framework.message.ResponseMessageManager;
import com.syrinex.framework.service.OutsideServers;
import com.syrinex.framework.ums.domain.UmsPerson;
import com.syrinex.framework.ums.domain.UmsUser;
import com.syrinex.framework.ums.service.IUserManagementService;
import com.syrinex.framework.ums.service.UserManagementService;
import com.syrinex.framework.util.JsonParser;
import com.syrinex.framework.web.WebAppServer;
import com.syrinex.framework.web.WebAppServer.Browser;

import com.unboundid.ldap.sdk.Entry;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.aop.framework.Advised;

/**
 * Logging in to the web application with the password of an outside server: a mailbox (POP3,
 * IMAP) or a directory (LDAP, also over SSL), through the AuthenModel beans of the program.
 */
public class AuthenModelLoginTest {
	/**
	 * Nanosecond clock in base 36, which gives each run's logins and person ids new names.
	 */
	private static final String RUN = Long.toString(System.nanoTime(), 36);
	private static IUserManagementService ums;
	private static ResponseMessageManager messages;

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
		OutsideServers.startMail();
		OutsideServers.startLdap();
		ums = (IUserManagementService)WebAppServer.getBean("UserManagementService");
		messages = (ResponseMessageManager)WebAppServer.getBean("responseMessageManager");
	}

	/** The AuthenModel of the running UserManagementService. */
	private static void useAuthenModel(AuthenModel model) throws Exception {
		((UserManagementService)((Advised)ums).getTargetSource().getTarget()).setAuthenModel(model);
	}

	@After
	public void backToTheOwnPasswords() throws Exception {
		// null puts the application back on its own stored passwords for the next test.
		useAuthenModel(null);
	}

	private static void umsUser(String login) {
		UmsUser user = new UmsUser();
		user.setLogin(login);
		// The local password differs from the outside one, so a successful login proves the
		// outside server checked the password.
		user.setPassword("not-this-one");
		ums.saveBaseDomain(user);
	}

	private static String login(String login, String password) throws Exception {
		return new Browser().post("/login.do", "cmd", "doLogin", "login", login, "password", password);
	}

	@Test
	public void mailboxPasswordLogsIn() throws Exception {
		String login = "mail" + RUN;
		// A mailbox whose login and password the mail server accepts over POP3 and IMAP.
		OutsideServers.mail.setUser(login + "@localhost", login, "mbox-pw");
		umsUser(login);
		MailAuthen mailAuthen = (MailAuthen)WebAppServer.getBean("mailAuthen");
		useAuthenModel(mailAuthen);

		// The home page heading shows the login succeeded; a wrong password shows the message of
		// key 00512.
		assertTrue(login(login, "mbox-pw").contains("<h2>Messages</h2>"));
		assertTrue(login(login, "wrong").contains(messages.getMessage("00512")));
		// Switches the same bean to IMAP; the finally block puts POP3 back because the bean is
		// shared.
		mailAuthen.setMailStore("imap");
		try {
			assertTrue(login(login, "mbox-pw").contains("<h2>Messages</h2>"));
		} finally {
			mailAuthen.setMailStore("pop3");
		}

		// The JSON service answers with the strings "true" or "false".
		assertEquals("true", JsonParser.parseJson(new Browser().get("/service/authen?login=" + login + "&password=mbox-pw")).get("result"));
		assertEquals("false", JsonParser.parseJson(new Browser().get("/service/authen?login=" + login + "&password=wrong")).get("result"));
	}

	@Test
	public void directoryPasswordLogsInAndUmsChangesReachTheDirectory() throws Exception {
		String baseDn = OutsideServers.SETTINGS.getProperty("ldap.baseDn");
		String known = "dir" + RUN;
		// An entry with a clear-text userPassword, which a bind as this user checks.
		OutsideServers.ldap.add("dn: uid=" + known + "," + baseDn, "uid: " + known, "sn: Known", "userPassword: dir-pw");
		umsUser(known);
		LdapAuthen ldapAuthen = (LdapAuthen)WebAppServer.getBean("ldapAuthen");
		useAuthenModel(ldapAuthen);
		assertTrue(login(known, "dir-pw").contains("<h2>Messages</h2>"));
		assertTrue(login(known, "wrong").contains(messages.getMessage("00512")));

		UmsPerson person = new UmsPerson();
		person.setPsnId("L" + RUN);
		person.setName("Lamai");
		ums.saveBaseDomain(person);
		String created = "new" + RUN;
		// The admin logs in with the application's own password; the directory model then goes
		// back on so the user screens write to the directory.
		useAuthenModel(null);
		Browser admin = new Browser();
		admin.post("/login.do", "cmd", "doLogin", "login", "admin", "password", "admin");
		useAuthenModel(ldapAuthen);
		admin.get("/ums/user.do?cmd=goCreate");
		// Attaches the person whose name becomes the entry's sn.
		admin.post("/ums/user.do", "cmd", "setPerson", "psnId", person.getPsnId());
		assertTrue(admin.post("/ums/user.do", "cmd", "doSave", "formData.login", created, "password1", "first-pw", "formData.isActive", "Y")
				.contains(messages.getMessage("00001")));
		Entry entry = OutsideServers.ldap.getEntry("uid=" + created + "," + baseDn);
		assertEquals("Lamai", entry.getAttributeValue("sn"));
		// The directory gets the password in quotes as UTF-16LE bytes, while the local store keeps
		// its MD5 hash.
		assertArrayEquals("\"first-pw\"".getBytes(StandardCharsets.UTF_16LE), entry.getAttributeValueBytes("userPassword"));
		assertEquals(UserManagementService.encodePassword("first-pw", "MD5"), ums.getUserByLogin(created).getPassword());

		// A one-row list of the new login, so data_index 0 is this user.
		admin.post("/ums/user.do", "cmd", "list", "searchCondition.login", created, "searchCondition.position", "0");
		admin.get("/ums/user.do?cmd=goUpdate&data_index=0");
		admin.post("/ums/user.do", "cmd", "doSave", "formData.isActive", "Y");
		admin.post("/ums/user.do", "cmd", "goPassword");
		admin.post("/ums/user.do", "cmd", "setPassword", "password1", "second-pw", "password2", "second-pw");
		assertArrayEquals("\"second-pw\"".getBytes(StandardCharsets.UTF_16LE),
				OutsideServers.ldap.getEntry("uid=" + created + "," + baseDn).getAttributeValueBytes("userPassword"));
		admin.post("/ums/user.do", "cmd", "goPassword");
		admin.post("/ums/user.do", "cmd", "setPassword", "password1", "third-pw", "password2", "third-pw");
		admin.post("/ums/user.do", "cmd", "goPassword");
		// Going back to second-pw after third-pw leaves the directory on third-pw, as the assert
		// after this step shows.
		admin.post("/ums/user.do", "cmd", "setPassword", "password1", "second-pw", "password2", "second-pw");
		assertArrayEquals("\"third-pw\"".getBytes(StandardCharsets.UTF_16LE),
				OutsideServers.ldap.getEntry("uid=" + created + "," + baseDn).getAttributeValueBytes("userPassword"));

		// Removes the entry directly through the authen bean, not through the screens.
		ldapAuthen.deleteUser(created);
		assertEquals(null, OutsideServers.ldap.getEntry("uid=" + created + "," + baseDn));
	}

	@Test
	public void directoryOverSslUsesTheKeystoreSettings() throws Exception {
		LdapAuthen ssl = new LdapAuthen();
		ssl.setHost(OutsideServers.SETTINGS.getProperty("ldap.host"));
		ssl.setPort(OutsideServers.ldapsPort);
		ssl.setUseSsl(true);
		// The key store holding the server's self-signed key is given to the client, so it can
		// accept the SSL connection.
		ssl.setKeystore(OutsideServers.ldapKeyStore.getPath());
		ssl.setKeystorePassword("changeit");
		ssl.setBaseDn(OutsideServers.SETTINGS.getProperty("ldap.baseDn"));
		ssl.setAdminDn(OutsideServers.SETTINGS.getProperty("ldap.adminDn"));
		ssl.setAdminPassword(OutsideServers.SETTINGS.getProperty("ldap.adminPassword"));
		// Set up by hand rather than by Spring, so init must run after the setters and before
		// authenticate.
		ssl.init();
		String login = "ssl" + RUN;
		OutsideServers.ldap.add("dn: uid=" + login + "," + ssl.getBaseDn(), "uid: " + login, "sn: Ssl", "userPassword: ssl-pw");
		assertTrue(ssl.authenticate(login, "ssl-pw"));
		assertFalse(ssl.authenticate(login, "wrong"));
	}
}
