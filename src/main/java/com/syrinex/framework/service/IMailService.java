/*
 * Declares sending one mail with sender, recipients, subject, content and file attachments.
 */
package com.syrinex.framework.service;

import java.io.File;

public interface IMailService {
	
	void sendMessage(String from, String to, String cc, String bcc, String subject, String content, File[] attachments) throws Exception;

}
