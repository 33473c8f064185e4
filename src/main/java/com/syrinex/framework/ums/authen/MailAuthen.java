/*
 * Checks a login and password by opening a mail store session on a configured host, using the
 * login plus an optional suffix as the account name. It supports no account management: the isCan
 * methods all return false, the change, add and update calls do nothing, and exists answers true
 * for any login.
 */
package com.syrinex.framework.ums.authen;

import com.syrinex.framework.ums.domain.UmsUser;

import javax.mail.Session;
import javax.mail.Store;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MailAuthen implements AuthenModel {
	
	protected final Logger logger = LogManager.getLogger(this.getClass());
	
	
	public String getName() {
		return "Mail";
	}

	public boolean isCanChangePassword() {
		return false;
	}

	public boolean isCanAddUser() {
		return false;
	}

	public boolean isCanUpdateUser() {
		return false;
	}

	public boolean isCanExists() {
		return false;
	}

	public void changePassword(String login, String newPassword) {
	}

	public void addUser(UmsUser user, String password) {
	}

	public void updateUser(UmsUser user) {
	}

	public boolean exists(String login) {
		return true;
	}
	
	protected String host;
	protected String suffix;// appended to the login to form the mail account name
	/**
	 * Protocol name passed to Session.getStore; pop3 unless set, for example imap.
	 */
	protected String mailStore = "pop3";
	
	
	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	
	public String getMailStore() {
		return mailStore;
	}

	public void setMailStore(String mailStore) {
		this.mailStore = mailStore;
	}

	public boolean authenticate(String login, String password) {
		Store store = null;
		try {
			// getDefaultInstance returns one shared session per JVM, so properties passed on later
			// calls don't replace the first ones.
			Session session = Session.getDefaultInstance(System.getProperties());
			store = session.getStore(getMailStore());
			// A successful connect is the whole check; any failure, including a wrong password,
			// returns false.
			store.connect(host, login+(suffix != null ? suffix : ""),password);			
		} catch (Exception e) {
			logger.error("authenticate failed["+host+"]["+login+(suffix != null ? suffix : "")+"]", e);
			return false;
		} finally {
			try	{store.close();}catch(Exception e){}
		}
		return true;
	}

	
	/**
	 * Runs one check over imap against fixed settings and prints true or false.
	 */
	public static void main(String argv[]){
		 try  {
			 MailAuthen test = new MailAuthen();
			 test.setHost("mail.customer.example");
			 test.setMailStore("imap");
			 test.setSuffix("@customer.example");
			 System.out.println(test.authenticate("testuser","PASSWORD_PLACEHOLDER"));
		 } catch (Exception e)  {
			 e.printStackTrace();
		 }
	}	
}
