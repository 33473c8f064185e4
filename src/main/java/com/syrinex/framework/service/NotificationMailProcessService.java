/*
 * Mails every user listed in UserNotificationCount. The subject is the notification.mailSubject
 * message with the login and count string filled in, and the body is empty. The DAO, mail service
 * and message manager are injected through setters and must be set before process runs. Errors
 * come back as a failed ServiceResult instead of being thrown.
 */
package com.syrinex.framework.service;

import com.syrinex.framework.dao.IBaseDomainDAO;
import com.syrinex.framework.domain.UserNotificationCount;
import com.syrinex.framework.message.ResponseMessageManager;
import com.syrinex.framework.webservice.IProcessService;
import com.syrinex.framework.webservice.ServiceResult;

import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class NotificationMailProcessService implements IProcessService {

	private static final Logger logger = LogManager.getLogger(NotificationMailProcessService.class);
	
	protected IBaseDomainDAO baseDomainDAO;
	protected IMailService mailService;
	protected ResponseMessageManager responseMessageManager;
	
	public IBaseDomainDAO getBaseDomainDAO() {
		return baseDomainDAO;
	}
	public void setBaseDomainDAO(IBaseDomainDAO baseDomainDAO) {
		this.baseDomainDAO = baseDomainDAO;
	}
	public IMailService getMailService() {
		return mailService;
	}
	public void setMailService(IMailService mailService) {
		this.mailService = mailService;
	}
	public ResponseMessageManager getResponseMessageManager() {
		return responseMessageManager;
	}
	public void setResponseMessageManager(ResponseMessageManager responseMessageManager) {
		this.responseMessageManager = responseMessageManager;
	}
	
	public ServiceResult process(Map parameterMap) {
		try {		
			UserNotificationCount uncs[] = (UserNotificationCount[])getBaseDomainDAO().list(UserNotificationCount.class).toArray(new UserNotificationCount[0]);
			for (int u=0;u<uncs.length;u++) {
				String subject = getResponseMessageManager().getMessage("notification.mailSubject", new String[]{uncs[u].getLogin(), uncs[u].getCountStr()});
				// A null sender, cc, bcc and attachment list are passed, so how those are handled
				// is up to the mail service.
				getMailService().sendMessage(null, uncs[u].getEmail(), null, null, subject, "", null);
			}
			logger.info("send "+uncs.length+" email(s)");
			return ServiceResult.buildSuccessResult("send "+uncs.length+" email(s)", null);
		}
		catch (Exception e) {
			logger.error("process["+parameterMap+"] failed", e);
			return ServiceResult.buildFailedResult(e.toString());
		}
	}

}
