package com.syrinex.framework.qms.domain;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.constant.LabelValueConstant;
import com.syrinex.framework.ums.domain.UmsUser;

import java.util.HashSet;
import java.util.Set;

/**
 * A remote caller of the query service: its login, its encoded password (or that of the UMS user
 * it is joined to) and the codes of the query processes it may run.
 */
public class QueryUser extends BaseDomain {
	private static final long serialVersionUID = -5322755928210767052L;

	private String login;
	private String password;
	private String realName;
	private String isActive = "Y";
	private String isLog = "N";
	private UmsUser umsUser;
	private Set processCodeSet = new HashSet();

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getIsLog() {
		return isLog;
	}

	public void setIsLog(String isLog) {
		this.isLog = isLog;
	}

	public UmsUser getUmsUser() {
		return umsUser;
	}

	public void setUmsUser(UmsUser umsUser) {
		this.umsUser = umsUser;
	}

	public Set getProcessCodeSet() {
		return processCodeSet;
	}

	public void setProcessCodeSet(Set processCodeSet) {
		this.processCodeSet = processCodeSet;
	}

	// the new password of a save; not persistent
	private String newPassword;

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getIsActiveLabel() {
		return LabelValueConstant.getIsActiveLabel(getIsActive());
	}

	public String getIsLogLabel() {
		return LabelValueConstant.getIsActiveLabel(getIsLog());
	}
}
