/*
 * Service contract for query management: reading DAO info for a config, listing the query codes
 * and parameter names a requesting user may use, looking up a process by code, running a request,
 * and test-running a process with a given parameter map.
 */
package com.syrinex.framework.qms.service;

import com.syrinex.framework.qms.bean.QueryRequest;
import com.syrinex.framework.qms.bean.QueryResult;
import com.syrinex.framework.qms.dao.QueryDaoInfo;
import com.syrinex.framework.qms.domain.QueryConfig;
import com.syrinex.framework.qms.domain.QueryProcess;
import com.syrinex.framework.service.IBaseDomainService;

import java.util.Map;

public interface IQueryManagementService extends IBaseDomainService {
	QueryDaoInfo getQueryDAOInfo(QueryConfig config);

	String[] getQueryCodes(QueryRequest request);

	String[] getQueryParameters(QueryRequest request);

	QueryProcess getQueryProcessByCode(String code);

	QueryResult executeQuery(QueryRequest request);

	/**
	 * Runs a process directly with the supplied parameters; failures are reported by throwing.
	 */
	QueryResult testQueryProcess(QueryProcess process, Map map)
			throws Exception;
}
