/*
 * Contract for a service that takes a parameter map and returns a ServiceResult.
 */
package com.syrinex.framework.webservice;

import java.util.Map;

public interface IProcessService {
	public ServiceResult process(Map parameterMap);
}
