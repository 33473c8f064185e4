/*
 * Holds one menu module: a code, a name and a position among modules.
 */
package com.syrinex.framework.ums.domain;

import com.syrinex.framework.domain.BaseDomain;

/**
 * A module of the menu.
 */
public class UmsModule extends BaseDomain {
	private static final long serialVersionUID = -7340965577256668801L;

	private String code;
	private String name;
	/**
	 * An Integer, so a module may have no position (null).
	 */
	private Integer order;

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

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}
}
