/*
 * Starts real mail, directory and SFTP servers on the loopback address for the tests. Ports,
 * logins and directory names are read once from services.properties into SETTINGS. Each start
 * method is synchronized and does nothing once its server field is set, so any number of test
 * classes may call it and one set of servers serves the whole JVM. The public static fields give
 * tests the running servers, the SFTP root folder, the directory's key store and its SSL port.
 * Tests use them to add mailboxes and directory entries and to read uploaded files.
 */
package com.syrinex.framework.service;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Properties;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * Real mail (GreenMail), directory (UnboundID in memory) and SFTP (Apache MINA SSHD) servers on
 * this machine, at the ports of services.properties, started once for the tests of a run.
 */
public class OutsideServers {
	public static final Properties SETTINGS = new Properties();
	public static GreenMail mail;
	public static InMemoryDirectoryServer ldap;
	public static SshServer sftp;
	public static File sftpRoot;
	public static File ldapKeyStore;
	public static int ldapsPort;

	static {
		try (InputStream in = OutsideServers.class.getResourceAsStream("/services.properties")) {
			// A missing resource gives a null stream and load then throws; the wrapped exception
			// fails the class's initialisation, so no server starts without settings.
			SETTINGS.load(in);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static int port(String key) {
		// Throws NumberFormatException when the key is missing or not a whole number.
		return Integer.parseInt(SETTINGS.getProperty(key));
	}

	public static synchronized void startMail() {
		if (mail == null) {
			// One GreenMail on three ports: SMTP for sending, and POP3 and IMAP for logging in
			// against mailboxes.
			mail = new GreenMail(new ServerSetup[] { new ServerSetup(port("mail.smtp.port"), "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
					new ServerSetup(port("mail.pop3.port"), "127.0.0.1", ServerSetup.PROTOCOL_POP3),
					new ServerSetup(port("mail.imap.port"), "127.0.0.1", ServerSetup.PROTOCOL_IMAP) });
			mail.start();
		}
	}

	/** The directory at ldap.port, and over SSL at ldap.port + 1 with a new self-signed key. */
	public static synchronized void startLdap() throws Exception {
		if (ldap == null) {
			ldapKeyStore = File.createTempFile("ldap", ".jks");
			// Only the unique path is kept; keytool then creates the key store at that path
			// itself.
			ldapKeyStore.delete();
			Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias", "ldap",
					"-keyalg", "RSA", "-dname", "CN=localhost", "-keystore", ldapKeyStore.getPath(), "-storetype", "JKS", "-storepass", "changeit",
					"-keypass", "changeit", "-validity", "2").inheritIO().start();
			// Waits for keytool so the key store exists before the SSL listener reads it.
			keytool.waitFor();
			// The SSL listener takes the port after the plain one.
			ldapsPort = port("ldap.port") + 1;
			InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
			// A null schema turns off schema checks, so entries without objectClass, as the tests
			// add, are accepted.
			config.setSchema(null);
			// The configured admin DN and password become a bind login although no entry exists
			// for them.
			config.addAdditionalBindCredentials(SETTINGS.getProperty("ldap.adminDn"), SETTINGS.getProperty("ldap.adminPassword"));
			SSLUtil ssl = new SSLUtil(new KeyStoreKeyManager(ldapKeyStore, "changeit".toCharArray(), "JKS", "ldap"), null);
			config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getByName("127.0.0.1"), port("ldap.port"), null),
					InMemoryListenerConfig.createLDAPSConfig("ldaps", java.net.InetAddress.getByName("127.0.0.1"), ldapsPort, ssl.createSSLServerSocketFactory(), null));
			ldap = new InMemoryDirectoryServer(config);
			// The root entry and then the base DN under it must exist before entries below the
			// base DN can be added.
			ldap.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
			ldap.add("dn: " + SETTINGS.getProperty("ldap.baseDn"), "objectClass: top", "objectClass: organizationalUnit", "ou: people");
			ldap.startListening();
		}
	}

	public static synchronized void startSftp() throws Exception {
		if (sftp == null) {
			// the old BouncyCastle that the report libraries bring is not one SSHD can use
			System.setProperty("org.apache.sshd.security.provider.BC.enabled", "false");
			sftpRoot = Files.createTempDirectory("sftp").toFile();
			sftp = SshServer.setUpDefaultServer();
			sftp.setHost("127.0.0.1");
			sftp.setPort(port("sftp.port"));
			// The host key file sits beside the SFTP root, not inside it, so it stays out of the
			// tree SFTP clients see; a key is generated when the file does not yet exist.
			SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider(new File(sftpRoot.getParentFile(), sftpRoot.getName() + ".hostkey").toPath());
			keys.setAlgorithm("EC");
			sftp.setKeyPairProvider(keys);
			// Every login other than the configured login and password is refused.
			sftp.setPasswordAuthenticator((user, password, session) -> SETTINGS.getProperty("sftp.login").equals(user)
					&& SETTINGS.getProperty("sftp.password").equals(password));
			sftp.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
			// Every session sees sftpRoot as its file system root.
			sftp.setFileSystemFactory(new org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory(sftpRoot.toPath()));
			sftp.start();
		}
	}
}
