/*
 * Holds one person: an identifier, name, position, e-mail and the unit they belong to.
 */
package com.syrinex.framework.ums.domain;

import com.syrinex.framework.domain.BaseDomain;

/**
 * A person of the organisation, with the unit they belong to.
 */
public class UmsPerson extends BaseDomain {
	private static final long serialVersionUID = -2913178015014295638L;

	private String psnId;
	private String name;
	private String position;
	private String email;
	/**
	 * May be null; UmsUser.getPersonNodeName checks for that before reading its name.
	 */
	private UmsNode node;

	public String getPsnId() {
		return psnId;
	}

	public void setPsnId(String psnId) {
		this.psnId = psnId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public UmsNode getNode() {
		return node;
	}

	public void setNode(UmsNode node) {
		this.node = node;
	}
}
