/*
 * Holds one organisation unit with a code, a full name and a short name.
 */
package com.syrinex.framework.ums.domain;

import com.syrinex.framework.domain.BaseDomain;

/**
 * An organisation unit that users and persons belong to.
 */
public class UmsNode extends BaseDomain {
	private static final long serialVersionUID = -2349536101193083917L;

	private String code;
	private String name;
	/**
	 * A second, shorter display name kept beside name; this class does not derive one from the
	 * other.
	 */
	private String shortName;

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

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
}
