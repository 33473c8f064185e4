package com.syrinex.framework.ums.domain;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.constant.LabelValueConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * A role: the rights on pages that its users get. An automatic role (isAuto "Y") is given to
 * every user.
 */
public class UmsRole extends BaseDomain {
	private static final long serialVersionUID = -863310525151171429L;

	private String code;
	private String name;
	private String isActive = "Y";
	private String isAuto = "N";
	private List privilegeList = new ArrayList();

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

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getIsAuto() {
		return isAuto;
	}

	public void setIsAuto(String isAuto) {
		this.isAuto = isAuto;
	}

	public List getPrivilegeList() {
		return privilegeList;
	}

	public void setPrivilegeList(List privilegeList) {
		this.privilegeList = privilegeList;
	}

	/**
	 * Whether the role already has a privilege on the page with this code.
	 */
	public boolean hasPagePrivilege(String pageCode) {
		for (int p = 0; p < getPrivilegeList().size(); p++) {
			UmsRolePrivilege priv = (UmsRolePrivilege)getPrivilegeList().get(p);
			if (priv.getPage() != null && priv.getPage().getCode().equals(pageCode)) {
				return true;
			}
		}
		return false;
	}

	public String getIsActiveLabel() {
		return LabelValueConstant.getIsActiveLabel(getIsActive());
	}
}
