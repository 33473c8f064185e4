/*
 * Lists UmsNode records through the "BaseDomainService" bean, calling WebAppUtils.checkUserSession
 * before the lookup.
 */
package com.syrinex.framework.ums.dwr;

import com.syrinex.framework.service.IBaseDomainService;
import com.syrinex.framework.ums.domain.UmsNode;
import com.syrinex.framework.web.WebAppUtils;

import java.util.List;

public class UserNodeService {

	public List listUmsNode() {
		WebAppUtils.checkUserSession();
		IBaseDomainService baseDomainService = (IBaseDomainService)WebAppUtils.getApplicationContext().getBean("BaseDomainService");
		return baseDomainService.listBaseDomain(UmsNode.class);
		
	}
}
