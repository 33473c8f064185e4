/*
 * Sends HTML mail with optional file attachments through JavaMail, using the settings held on the
 * instance. The setters fill the SMTP properties and credentials first; sendMessage then builds a
 * session from them, assembles a multipart message and hands it to Transport. The class also
 * serves as the session's Authenticator, so the same user and password fields feed both the
 * authentication switch and the login. The properties object is shared by every send, so settings
 * changed between calls apply to later messages.
 */
package com.syrinex.framework.service;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SmtpMailService extends Authenticator implements IMailService {

	private static final Logger logger = LogManager.getLogger(SmtpMailService.class);
	
	/**
	 * Built over the system properties as defaults, so any key not set here is looked up in them.
	 */
	private Properties smtpProperties = new Properties(System.getProperties());
	
	private String user;
	
	private String password;
	
	private String defaultFrom;
	
	private boolean debug;
	
	public Properties getSmtpProperties() {
		return smtpProperties;
	}
	
	/**
	 * Merges the given entries into the existing set instead of replacing it, so host, port and
	 * defaults already set stay unless overwritten.
	 */
	public void setSmtpProperties(Properties smtpProperties) {
		this.smtpProperties.putAll(smtpProperties);
	}
	
	public String getUser() {
		return user;
	}
	
	public void setUser(String user) {
		this.user = user;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getDefaultFrom() {
		return defaultFrom;
	}

	public void setDefaultFrom(String defaultFrom) {
		this.defaultFrom = defaultFrom;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setSmtpHost(String smtpHost) {
		getSmtpProperties().setProperty("mail.smtp.host", smtpHost);
	}
	
	public void setSmtpPort(int smtpPort) {
		getSmtpProperties().setProperty("mail.smtp.port", String.valueOf(smtpPort));
	}
	
	/**
	 * JavaMail calls this when the server asks for a login; it is only reached when sendMessage
	 * registered this object, which requires both user and password.
	 */
	public PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}
	
	public void sendMessage(String from, String to, String cc, String bcc, String subject, String message, File[] attachFiles) throws Exception {
		// Enables SMTP authentication only when both credentials exist; the key is never removed,
		// so it remains set for later sends on this instance.
		if (user != null && password != null) {
			getSmtpProperties().put("mail.smtp.auth", "true");
		}
		// The sender falls back from the argument to defaultFrom and then to the user name.
		if (from == null) {
			from = defaultFrom;
		}
		if (from == null) {
			from = user;
		}
		if (debug) {
			// The password is masked, so only whether it is set shows in the log.
			logger.debug("sendMessage[from=" + from + ", to=" + to + ", smtpProperties=" + getSmtpProperties() + ", user=" + user + ", password=" + (password != null ? "****" : null) + "]");
		}
		Session session = Session.getInstance(getSmtpProperties(), (user != null && password != null) ? this : null);
		session.setDebug(debug);
		MimeMessage msg = new MimeMessage(session);
		
		msg.setFrom(new InternetAddress(from));
		msg.setSubject(subject);
		
		if (to != null) {
			// Each recipient string may hold several comma-separated addresses; strict parsing
			// rejects malformed ones with an exception before anything is sent.
			msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to, true));	
		}
		if (cc != null) {
			msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc, true));	
		}
		if (bcc != null) {
			msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc, true));	
		}
		
		// Create the message part 
		MimeBodyPart textPart = new MimeBodyPart();
		// Now set the actual message
		textPart.setContent(message, "text/html; charset=TIS-620");

		// Create a multi-part to combine the parts
		Multipart multipart = new MimeMultipart();
		// Create and fill part for the text
		multipart.addBodyPart(textPart);
	
		// Every file becomes its own body part after the HTML part, named after the file's own
		// name; a null array sends the text alone.
		if (attachFiles != null) {
			for (int j = 0; j < attachFiles.length; j++) {
				MimeBodyPart attachmentPart = new MimeBodyPart();
				FileDataSource fds = new FileDataSource(attachFiles[j]);
				attachmentPart.setDataHandler(new DataHandler(fds));
				attachmentPart.setFileName(fds.getName());
				multipart.addBodyPart(attachmentPart);
			}
		}
		
		msg.setContent(multipart);
		msg.setSentDate(new Date());
		
		Transport.send(msg);
	}

	/**
	 * Manual check that sends one message over SSL on port 465 through the socket-factory
	 * properties; a single command-line argument is attached as a file.
	 */
	public static void main(String[] argv) {
		try {
			SmtpMailService test = new SmtpMailService();
			test.setSmtpHost("smtp.gmail.com");
			test.setSmtpPort(465);
			test.getSmtpProperties().setProperty("mail.smtp.socketFactory.port", "465");
			test.getSmtpProperties().setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			test.setDebug(true);
			test.setUser("sender@mail.example");
			test.setPassword("YOUR_PASSWORD");
			test.sendMessage(null, "recipient@mail.example", null, null, "Test MailService", "Hello World", argv.length == 1 ? new File[] {new File(argv[0])} : null);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
