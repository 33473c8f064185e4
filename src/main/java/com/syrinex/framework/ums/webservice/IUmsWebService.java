package com.syrinex.framework.ums.webservice;

import com.syrinex.framework.webservice.ServiceResult;

/**
 * ums web服務介面
 */
public interface IUmsWebService {
	/**
	 * 進行認證
	 * @param login
	 * @param password
	 * @return ServiceResult
	 */
	ServiceResult authenticate(String login, String password);
}
