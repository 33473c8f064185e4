/*
 * Narrows a search over query processes by code, by name and, when userLogin is set, to the
 * processes granted to that query user. The two extra getters give the search code a field name
 * for a like match and an HQL fragment for the user filter.
 */
package com.syrinex.framework.qms.domain;

import com.syrinex.framework.search.SearchCondition;

/**
 * Search Condition for query processes; with userLogin, only the processes that query user may run.
 */
public class QueryProcessCondition extends SearchCondition {
	private static final long serialVersionUID = 3918845943048436955L;

	private String code;
	private String name;
	private String userLogin;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserLogin() {
		return userLogin;
	}

	public void setUserLogin(String userLogin) {
		this.userLogin = userLogin;
	}

	/**
	 * The property to match with a like search: the name field.
	 */
	public String getNameLikeField() {
		return "name";
	}

	/**
	 * The alias o stands for the process; the single ? is bound to userLogin, and the subquery
	 * takes the codes in that QueryUser's processCodeSet.
	 */
	public String getUserLoginHql() {
		return "o.code in (select p from QueryUser as u join u.processCodeSet as p where u.login=?)";
	}
}
