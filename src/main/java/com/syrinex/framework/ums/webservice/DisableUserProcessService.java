/*
 * A batch process that disables users through IUserManagementService.processDisableUser and
 * reports the count as a ServiceResult; the service is injected through the setter before use.
 */
package com.syrinex.framework.ums.webservice;

import com.syrinex.framework.ums.service.IUserManagementService;
import com.syrinex.framework.webservice.IProcessService;
import com.syrinex.framework.webservice.ServiceResult;

import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * 處理到期未上線之使用者自動關閉
 */
public class DisableUserProcessService implements IProcessService {
	private final Logger logger = LogManager.getLogger(getClass());
	private IUserManagementService userManagementService;

	public DisableUserProcessService() {
	}

	public IUserManagementService getUserManagementService() {
		return userManagementService;
	}

	public void setUserManagementService(IUserManagementService userManagementService) {
		this.userManagementService = userManagementService;
	}
	
	@Override
	public ServiceResult process(Map parameterMap) {
		try {
			// Example: three disabled users give the success message "disable 3 users" with null
			// data.
			int n = getUserManagementService().processDisableUser();
			return ServiceResult.buildSuccessResult("disable " + n + " users", null);
		} catch (Exception e) {
			// parameterMap is not used otherwise and is logged only for context; the failure
			// becomes a failed result carrying the exception text instead of propagating.
			logger.error("[parameterMap=" + parameterMap + "]", e);
			return ServiceResult.buildFailedResult(e.toString());
		}
	}

}
