/*
 * Ties a user to a node and keeps the UmsUserNodeRole entries for that pairing, which hasRole
 * scans to answer whether the pairing holds a given role.
 */
package com.syrinex.framework.ums.domain;

import com.syrinex.framework.domain.BaseDomain;

import java.util.ArrayList;
import java.util.List;

public class UmsUserNode extends BaseDomain {
	private static final long serialVersionUID = 5791920812030694623L;
	private UmsUser user;
	private UmsNode node;
	
	public UmsUserNode() {
		
	}
	
	public UmsUserNode(UmsNode node) {		
		this.node = node;
	}
	
	public UmsUser getUser() {
		return user;
	}
	public void setUser(UmsUser user) {
		this.user = user;
	}
	public UmsNode getNode() {
		return node;
	}
	public void setNode(UmsNode node) {
		this.node = node;
	}

	private List userNodeRoleList = new ArrayList();

	public List getUserNodeRoleList() {
		return userNodeRoleList;
	}
	public void setUserNodeRoleList(List userNodeRoleList) {
		this.userNodeRoleList = userNodeRoleList;
	}

	/**
	 * Linear scan using equals on each entry's role; an empty list gives false, an element that is
	 * not a UmsUserNodeRole fails the cast, and an entry with a null role throws
	 * NullPointerException.
	 */
	public boolean hasRole(UmsRole role) {
		int rs = getUserNodeRoleList().size();
		for (int r = 0; r < rs; r++) {
			if (((UmsUserNodeRole)getUserNodeRoleList().get(r)).getRole().equals(role)) {
				return true;
			}
		}
		return false;
	}
	
}
