/*
 * Offers user authentication as a web service by delegating to the injected IUserManagementService
 * and wrapping its answer in a ServiceResult.
 */
package com.syrinex.framework.ums.webservice;

import com.syrinex.framework.ums.service.IUserManagementService;
import com.syrinex.framework.webservice.ServiceResult;

/**
 * ums server 提供web service
 * 目前只有提供認證功能
 */
public class UmsWebService implements IUmsWebService {
	private IUserManagementService userManagementService;

	public UmsWebService() {
	}
	
	
	public IUserManagementService getUserManagementService() {
		return userManagementService;
	}


	public void setUserManagementService(IUserManagementService userManagementService) {
		this.userManagementService = userManagementService;
	}


	@Override
	public ServiceResult authenticate(String login, String password) {
		try {
			// Exceptions, including a null injected service, become a failed result with the
			// exception text instead of reaching the caller.
			return ServiceResult.buildSuccessResult(userManagementService.authenticate(login, password));
		} catch (Exception e) {
			return ServiceResult.buildFailedResult(e.toString());
		}
	}

}
