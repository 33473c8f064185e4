/*
 * Assigns one role to a UmsUserNode, whose hasRole reads these entries; the one-argument
 * constructor sets only the role, leaving userNode null until setUserNode.
 */
package com.syrinex.framework.ums.domain;

import com.syrinex.framework.domain.BaseDomain;

public class UmsUserNodeRole extends BaseDomain {
	private static final long serialVersionUID = 2242863130794807467L;

	public UmsUserNodeRole() {
		
	}
	public UmsUserNodeRole(UmsRole role) {		
		this.role = role;
	}
	private UmsRole role;
	private UmsUserNode userNode;
	
	public UmsRole getRole() {
		return role;
	}
	public void setRole(UmsRole role) {
		this.role = role;
	}
	public UmsUserNode getUserNode() {
		return userNode;
	}
	public void setUserNode(UmsUserNode userNode) {
		this.userNode = userNode;
	}
}
