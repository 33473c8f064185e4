package com.syrinex.framework.ums.domain;

import com.syrinex.framework.domain.BaseDomain;

/**
 * A group of pages within a module of the menu.
 */
public class UmsPageType extends BaseDomain {
	private static final long serialVersionUID = -8601496135988530431L;

	private String name;
	private Integer order;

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
