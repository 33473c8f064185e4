/*
 * Carries the filters of a user search and, for each filter, an HQL fragment with its bind value,
 * paired as getXxxHql and getXxxValue, plus the field name for the login like match. The fragments
 * name the searched user o, so the query they go into must use that alias.
 */
package com.syrinex.framework.ums.domain;

import com.syrinex.framework.search.SearchCondition;

/**
 * Search Condition for users. With userNodeRole the role is looked for among the roles per node,
 * otherwise among the user's roles.
 */
public class UmsUserCondition extends SearchCondition {
	private static final long serialVersionUID = -3957241360870142239L;

	private String login;
	private String personName;
	private String isActive;
	private String roleId;
	private boolean userNodeRole;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setUserNodeRole(boolean userNodeRole) {
		this.userNodeRole = userNodeRole;
	}

	public String getLoginLikeField() {
		return "login";
	}

	public String getPersonNameHql() {
		// Upper-casing both sides makes the match ignore case; the ? is bound to
		// getPersonNameValue().
		return "upper(o.person.name) like upper(?)";
	}

	public Object getPersonNameValue() {
		// Trims the name and wraps it in % so it matches anywhere: " som " gives "%som%".
		// personName must be set before this is called.
		return "%" + getPersonName().trim() + "%";
	}

	public String getRoleIdHql() {
		// userNodeRole picks which link table holds the role; either way the single ? is bound to
		// getRoleIdValue().
		return userNodeRole ? "exists(select r.id from UmsUserNodeRole as r where r.userNode.user=o and r.role.id=?)"
				: "exists(select r.id from UmsUserRole as r where r.user=o and r.role.id=?)";
	}

	public Object getRoleIdValue() {
		// roleId must be decimal digits: "12" gives 12L, and any other text throws
		// NumberFormatException.
		return Long.valueOf(getRoleId());
	}
}
