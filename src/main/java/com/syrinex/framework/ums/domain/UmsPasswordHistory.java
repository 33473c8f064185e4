/*
 * Holds one encoded password a user had before, linked back to that user.
 */
package com.syrinex.framework.ums.domain;

import com.syrinex.framework.domain.BaseDomain;

/**
 * An encoded password that a user had before.
 */
public class UmsPasswordHistory extends BaseDomain {
	private static final long serialVersionUID = -4440058016079143814L;

	private String password;
	private UmsUser user;

	/**
	 * Leaves both fields null.
	 */
	public UmsPasswordHistory() {
	}

	/**
	 * Sets only the password; the owning user must be set separately.
	 */
	public UmsPasswordHistory(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public UmsUser getUser() {
		return user;
	}

	public void setUser(UmsUser user) {
		this.user = user;
	}
}
