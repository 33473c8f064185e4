/*
 * Links one user to one role; the one-argument constructor sets only the role, so the user is set
 * afterwards with setUser.
 */
package com.syrinex.framework.ums.domain;

import com.syrinex.framework.domain.BaseDomain;

/**
 * A role given to a user.
 */
public class UmsUserRole extends BaseDomain {
	private static final long serialVersionUID = 535553524717633832L;

	private UmsRole role;
	private UmsUser user;

	public UmsUserRole() {
	}

	public UmsUserRole(UmsRole role) {
		this.role = role;
	}

	public UmsRole getRole() {
		return role;
	}

	public void setRole(UmsRole role) {
		this.role = role;
	}

	public UmsUser getUser() {
		return user;
	}

	public void setUser(UmsUser user) {
		this.user = user;
	}
}
