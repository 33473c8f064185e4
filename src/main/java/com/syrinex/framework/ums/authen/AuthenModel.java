/*
 * Contract for a pluggable credential backend. It has a display name and isCan flags saying which
 * account operations it supports. It also carries those operations and the existence and password
 * checks.
 */
package com.syrinex.framework.ums.authen;

import com.syrinex.framework.ums.domain.UmsUser;

public interface AuthenModel {
	
	public String getName();
	
	public boolean isCanChangePassword();
	public boolean isCanAddUser();
	public boolean isCanUpdateUser();
	public boolean isCanExists();
	
	public void changePassword(String login, String newPassword);
	public void addUser(UmsUser user, String password);
	public void updateUser(UmsUser user);
	public boolean exists(String login);
	public boolean authenticate(String login, String password);

}
