/*
 * Gives the query domain actions in this package one accessor that fetches the query management
 * service bean from the Spring application context by its bean name.
 */
package com.syrinex.framework.qms.struts;

import com.syrinex.framework.qms.service.IQueryManagementService;
import com.syrinex.framework.struts.BaseDomainAction;

public class BaseQueryDomainAction extends BaseDomainAction {


	public IQueryManagementService getQueryManagementService(){
		return (IQueryManagementService) this.getApplicationContext().getBean("QueryManagementService");
	}
}
