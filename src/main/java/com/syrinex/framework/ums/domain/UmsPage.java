/*
 * Holds one application screen: its code, name and path, active and menu flags, a position, and
 * the module and page type it sits under in the menu. getIsActiveLabel turns the active flag into
 * display text.
 */
package com.syrinex.framework.ums.domain;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.constant.LabelValueConstant;

/**
 * A screen of the application: its code (the struts mapping name), its path and its place in the
 * menu under a module and a page type.
 */
public class UmsPage extends BaseDomain {
	private static final long serialVersionUID = -2376178677669859122L;

	private String code;
	private String name;
	private String path;
	/**
	 * New pages start active and shown in the menu ("Y") until set otherwise.
	 */
	private String isActive = "Y";
	private String isMenu = "Y";
	/**
	 * An Integer, so a page may have no position (null).
	 */
	private Integer order;
	/**
	 * Object references: the page's place in the menu comes from these two, not from codes stored
	 * here.
	 */
	private UmsModule module;
	private UmsPageType pageType;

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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getIsMenu() {
		return isMenu;
	}

	public void setIsMenu(String isMenu) {
		this.isMenu = isMenu;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public UmsModule getModule() {
		return module;
	}

	public void setModule(UmsModule module) {
		this.module = module;
	}

	public UmsPageType getPageType() {
		return pageType;
	}

	public void setPageType(UmsPageType pageType) {
		this.pageType = pageType;
	}

	/**
	 * Has no backing field, so the label always follows the current isActive value.
	 */
	public String getIsActiveLabel() {
		return LabelValueConstant.getIsActiveLabel(getIsActive());
	}
}
