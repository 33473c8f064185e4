/*
 * Runs stored queries on behalf of authenticated query users. init builds a DAO for each active
 * QueryConfig and keeps it in daoMap under the config code. saveBaseDomain and deleteBaseDomain
 * keep that map in step when configs change, and they destroy any DAO they replace.
 * executeQuery(QueryRequest) authenticates the user, checks that the user is active and allowed
 * the code, and loads an active QueryProcess. It then checks the required parameters, runs the
 * query through the DAO for the process's config code, and optionally saves a usage log.
 */
package com.syrinex.framework.qms.service;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.exception.BaseException;
import com.syrinex.framework.qms.bean.QueryRequest;
import com.syrinex.framework.qms.bean.QueryResult;
import com.syrinex.framework.qms.dao.BaseQueryDAO;
import com.syrinex.framework.qms.dao.QueryDaoInfo;
import com.syrinex.framework.qms.domain.QueryConfig;
import com.syrinex.framework.qms.domain.QueryProcess;
import com.syrinex.framework.qms.domain.QueryUsageLog;
import com.syrinex.framework.qms.domain.QueryUser;
import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.service.BaseDomainService;
import com.syrinex.framework.ums.service.IUserManagementService;
import com.syrinex.framework.ums.service.UserManagementService;
import com.syrinex.framework.ums.web.UserSession;
import com.syrinex.framework.util.StringUtil;
import com.syrinex.framework.web.ClientInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class QueryManagementService extends BaseDomainService implements
		IQueryManagementService {
	protected final Logger logger = LogManager.getLogger(getClass());

	/**
	 * Algorithm name passed to UserManagementService.encodePassword both when a password is
	 * checked in authenticate and when a new one is stored in saveBaseDomain; stored passwords
	 * match only while both use the same value.
	 */
	protected String passwordAlgorithm = "MD5";
	/**
	 * When true, every request that reaches execution is logged, whatever the process and user
	 * isLog flags say.
	 */
	protected boolean allLog = false;

	protected IUserManagementService userManagementService;

	public String getPasswordAlgorithm() {
		return passwordAlgorithm;
	}

	public void setPasswordAlgorithm(String passwordAlgorithm) {
		this.passwordAlgorithm = passwordAlgorithm;
	}

	public IUserManagementService getUserManagementService() {
		return userManagementService;
	}

	public void setUserManagementService(
			IUserManagementService userManagementService) {
		this.userManagementService = userManagementService;
	}

	public boolean isAllLog() {
		return allLog;
	}

	public void setAllLog(boolean allLog) {
		this.allLog = allLog;
	}

	/**
	 * Returns info from the cached DAO when the config is loaded; otherwise it builds a temporary
	 * DAO from the config just to read its info. Any failure is logged and rethrown as QMS501.
	 */
	public QueryDaoInfo getQueryDAOInfo(QueryConfig queryConfig) {
		BaseQueryDAO tmp = null;
		try {
			BaseQueryDAO dao = (BaseQueryDAO) daoMap.get(queryConfig.getCode());

			if (dao != null) {
				return dao.getInfo();
			}

			tmp = initQueryDAO(queryConfig);
			return tmp.getInfo();
		} catch (Exception e) {
			logger.error("getQueryDAOInfo failed[" + queryConfig + "]", e);
			throw new BaseException("QMS501", new String[] { StringUtil
					.getFirstLineString(e.toString()) }, e);

		} finally {
			// release the temporary DAO created only to read its info
			try {
				// tmp is set only when a temporary DAO was built, so a cached DAO is never
				// destroyed here; any exception from this call is ignored.
				tmp.destroy();
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Returns null for a missing login or password, an unknown login, a refused UMS login or a
	 * password mismatch. It does not check isActive; callers do that.
	 */
	protected QueryUser authenticate(QueryRequest request) {
		if (!SearchCondition.hasValue(request.getUser())
				|| !SearchCondition.hasValue(request.getPassword())) {
			return null;
		} else {
			QueryUser user = (QueryUser) getBaseDomainDAO().findUnique(
					"select o from QueryUser as o where o.login=?",
					new Object[] { request.getUser() });

			if (user == null) {
				return null;
			} else {
				// Users linked to a UMS user are checked by the user management service with the
				// request's login and password, not against the stored QueryUser password.
				if (user.getUmsUser() != null) {
					UserSession userSession;
					try {
						userSession = getUserManagementService()
								.authenticate(request.getUser(),
										request.getPassword());
					} catch (BaseException e) {
						// a refused login is an unauthorised request, not a server error
						return null;
					}

					if (userSession == null) {
						return null;
					}
				} else {
					// Encodes the supplied password with passwordAlgorithm and compares it with
					// the stored encoded value.
					String epasswd = UserManagementService.encodePassword(
							request.getPassword(), passwordAlgorithm);

					if (!epasswd.equals(user.getPassword())) {
						return null;
					}
				}

				return user;
			}
		}
	}

	public QueryProcess getQueryProcessByCode(String code) {
		return (QueryProcess) getBaseDomainDAO().findUnique(
				"select o from QueryProcess as o where o.code=?",
				new Object[] { code });
	}

	/**
	 * Returns null both for failed authentication and for an inactive user.
	 */
	public String[] getQueryCodes(QueryRequest request) {
		QueryUser user = authenticate(request);

		if (user == null || !"Y".equals(user.getIsActive())) {
			return null;
		}
		return (String[]) user.getProcessCodeSet().toArray(new String[0]);
	}

	public String[] getQueryParameters(QueryRequest request) {
		QueryUser user = authenticate(request);

		if (user == null || !"Y".equals(user.getIsActive())) {
			return null;
		}

		// The user must be granted the code before the process is looked up; an unpermitted,
		// unknown or inactive code all give null.
		if (user.getProcessCodeSet().contains(request.getQueryCode())) {
			QueryProcess process = getQueryProcessByCode(request
					.getQueryCode());

			if (process != null && "Y".equals(process.getIsActive())) {
				return process.getQueryParams();
			}

			return null;
		}
		return null;
	}

	/**
	 * Logging is on when either the process or the user has the flag "Y".
	 */
	protected boolean isLog(QueryProcess process, QueryUser user) {
		return "Y".equals(process.getIsLog()) || "Y".equals(user.getIsLog());
	}

	/**
	 * Each failed check returns a status instead of throwing, in this order: authentication,
	 * active user, permitted code, process exists, process active, then execution. Any exception,
	 * including one from saving the log, becomes STATUS_SERVER_ERROR.
	 */
	public QueryResult executeQuery(QueryRequest request) {
		try {
			QueryUser user = authenticate(request);
			if (user == null) {
				return new QueryResult(QueryResult.STATUS_UNAUTHORIZED, "authenticate failed["
						+ request.getUser() + "]");

			}
			if (!"Y".equals(user.getIsActive())) {
				return new QueryResult(QueryResult.STATUS_UNAUTHORIZED, "QueryUser disabled["
						+ request.getUser() + "]");
			} else {
				if (!user.getProcessCodeSet().contains(request.getQueryCode())) {
					return new QueryResult(QueryResult.STATUS_UNAUTHORIZED, "QueryCode not allowed["
							+ request.getUser() + "][" + request.getQueryCode()
							+ "]");
				} else {
					QueryProcess process = getQueryProcessByCode(request
							.getQueryCode());

					if (process == null) {
						return new QueryResult(QueryResult.STATUS_INVALID_REQUEST, "QueryCode not found["
								+ request.getQueryCode() + "]");
					} else if (!"Y".equals(process.getIsActive())) {
						return new QueryResult(QueryResult.STATUS_QUERY_DISABLED, "QueryProcess disabled["
								+ request.getQueryCode() + "]");
					} else {
						QueryResult result = executeQuery(process,
								request.getParamMap());

						// The log is written after execution so that it records the outcome
						// status; column and row counts are recorded only for STATUS_OK.
						if (allLog || isLog(process, user)) {
							ClientInfo info = ClientInfo
									.getCurrentClientInfo();
							QueryUsageLog log = new QueryUsageLog();
							log.setIpAddress(info.getIpAddress());
							log.setLogin(request.getUser());
							log.setParamStr(request.getParameterStr());
							log.setProcessCode(request.getQueryCode());
							log.setResultStatus(result.getStatus());

							if (result.getStatus() == QueryResult.STATUS_OK) {
								log.setColumnCount(result.getColumnCount());
								log.setRowCount(result.getRowCount());
							}

							getBaseDomainDAO().save(log);
						}
						return result;
					}
				}
			}

		} catch (Exception e) {
			logger.error("executeQuery failed[" + request + "]", e);
			return new QueryResult(QueryResult.STATUS_SERVER_ERROR, e.toString());
		}
	}

	/**
	 * Unlike executeQuery(QueryRequest), it does no authentication, permission or active checks.
	 * Errors are rethrown as QMS502 with the first line of the cause.
	 */
	public QueryResult testQueryProcess(QueryProcess process, Map paramMap)
			throws Exception {
		try {
			return executeQuery(process, paramMap);

		} catch (Exception e) {
			throw new BaseException("QMS502", new String[] { StringUtil
					.getFirstLineString(e.toString()) }, e);

		}
	}

	/**
	 * Every declared parameter must have a value in paramMap. For example, with "from|to" and a
	 * map holding only "from", the result is STATUS_INVALID_REQUEST with "Parameter not
	 * found[to]".
	 */
	protected QueryResult executeQuery(QueryProcess process, Map paramMap)
			throws Exception {
		String[] pnames = process.getQueryParams();
		ArrayList missingParams = new ArrayList();

		for (int i = 0; i < pnames.length; i++) {
			if (!SearchCondition.hasValue(paramMap.get(pnames[i]))) {
				missingParams.add(pnames[i]);
			}

		}

		if (!missingParams.isEmpty()) {
			return new QueryResult(QueryResult.STATUS_INVALID_REQUEST, "Parameter not found" + missingParams);
		}
		// No DAO is cached when the config is inactive, failed to initialise or was deleted; all
		// three report the config as disabled.
		BaseQueryDAO dao = (BaseQueryDAO) daoMap.get(process.getConfigCode());

		if (dao == null) {
			return new QueryResult(QueryResult.STATUS_QUERY_DISABLED, "QueryConfig disabled["
					+ process.getConfigCode() + "]");
		}
		return dao.executeQuery(process.getQuery(), paramMap);

	}

	/**
	 * Holds the live DAOs keyed by config code; a Hashtable, so each single call is synchronized.
	 */
	protected Map daoMap = new Hashtable();

	/**
	 * Loaded by reflection, so the class needs an accessible no-argument constructor. Any failure,
	 * including one in dao.init, is rethrown as QMS501.
	 */
	protected BaseQueryDAO initQueryDAO(QueryConfig config) {
		try {
			BaseQueryDAO dao = (BaseQueryDAO) Class.forName(
					config.getDaoClassName()).newInstance();
			dao.init(config);
			return dao;
		} catch (Exception e) {
			throw new BaseException("QMS501", new String[] { StringUtil
					.getFirstLineString(e.toString()) }, e);

		}
	}

	/**
	 * A config whose DAO fails to initialise is logged and skipped so the others still load. Until
	 * this runs, daoMap is empty and every query reports its config as disabled.
	 */
	public void init() {
		try {
			QueryConfig[] configs = (QueryConfig[]) getBaseDomainDAO()
					.find(
							"select o from QueryConfig as o where o.isActive=?",
							new Object[] { "Y" }).toArray(
							new QueryConfig[0]);

			for (int i = 0; i < configs.length; i++) {
				try {
					daoMap.put(configs[i].getCode(), initQueryDAO(configs[i]));
				} catch (Exception e) {
					logger.error("init failed[" + configs[i].getCode() + "]", e);
				}
			}
			logger.debug("init finished[" + daoMap + "]");
		} catch (Exception e) {
			logger.error("init failed", e);
		}

	}

	@Override
	public void deleteBaseDomain(Long id, Class baseDomainClass) {
		String code = null;

		// The code is read before deletion because it is needed to remove the cached DAO
		// afterwards.
		if (QueryConfig.class.equals(baseDomainClass)) {
			code = ((QueryConfig) loadBaseDomain(id, baseDomainClass))
					.getCode();

		}
		super.deleteBaseDomain(id, baseDomainClass);

		if (QueryConfig.class.equals(baseDomainClass)) {
			// Removes and destroys the cached DAO; if none was cached, the resulting exception is
			// ignored.
			try {
				((BaseQueryDAO) daoMap.remove(code)).destroy();
			} catch (Exception e) {
			}

		}
	}

	@Override
	public BaseDomain saveBaseDomain(BaseDomain domain) {
		if (QueryUser.class.equals(domain.getBaseDomainClass())) {
			QueryUser user = (QueryUser) domain;

			// A blank new password leaves the stored hash unchanged; otherwise the new password is
			// encoded before saving.
			if (SearchCondition.hasValue(user.getNewPassword())) {
				user.setPassword(UserManagementService.encodePassword(user
						.getNewPassword(), passwordAlgorithm));
			}
		}
		BaseDomain ret = super.saveBaseDomain(domain);

		// Any saved config replaces its cached DAO: the old one is removed and destroyed, and a
		// new one is built only when the config is active. A failure in initQueryDAO here
		// propagates after the save.
		if (QueryConfig.class.equals(ret.getBaseDomainClass())) {
			QueryConfig config = (QueryConfig) ret;

			try {
				((BaseQueryDAO) daoMap.remove(config.getCode())).destroy();
			} catch (Exception exception) {
			}
			if ("Y".equals(config.getIsActive())) {
				daoMap.put(config.getCode(), initQueryDAO(config));
			}
		}
		return ret;
	}
}
