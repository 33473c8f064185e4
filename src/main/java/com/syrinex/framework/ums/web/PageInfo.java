/*
 * A flat, serializable view of a page for the web layer. It holds the page's code, name and type
 * name, plus the code and name of its module. It can be built empty, from a name only, or copied
 * from a UmsPage.
 */
package com.syrinex.framework.ums.web;

import com.syrinex.framework.ums.domain.UmsPage;

import java.io.Serializable;

/**
 * web使用的pageinfo
 */
public class PageInfo implements Serializable {
	private static final long serialVersionUID = 2480293893651788850L;
	private String moduleCode;//模組代碼
	private String moduleName;//模組名稱
	private String pageCode;//頁面代碼
	private String pageName;//頁面名稱
	private String pageType;//種類名稱
	public PageInfo() {
		
	}
	public PageInfo(String pageName) {
		this.pageName = pageName;
	}
	/**
	 * A null page leaves every field null. Otherwise the page type and module must be non-null,
	 * because their names are read without checks.
	 */
	public PageInfo(UmsPage page) {
		if (page == null) return;
		this.pageCode = page.getCode();
		this.pageName = page.getName();
		this.pageType = page.getPageType().getName();
		this.moduleName = page.getModule().getName();
		this.moduleCode = page.getModule().getCode();
	}
	
	public String getPageCode() {
		return pageCode;
	}
	public void setPageCode(String pageCode) {
		this.pageCode = pageCode;
	}
	public String getPageName() {
		return pageName;
	}
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
	public String getPageType() {
		return pageType;
	}
	public void setPageType(String pageType) {
		this.pageType = pageType;
	}
	public String getModuleCode() {
		return moduleCode;
	}
	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}
	public String getModuleName() {
		return moduleName;
	}
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	/**
	 * 別名
	 * @return
	 */
	public String getPageModule() {
		// Returns the same value as getModuleName.
		return moduleName;
	}
	
	/**
	 * 是否有路徑資料
	 * @return
	 */
	public boolean isHasPath() {
		// Only moduleCode and pageType decide the answer, so an object built by the name-only
		// constructor reports false.
		if (this.moduleCode == null || this.pageType == null) {
			return false;
		}
		return true;
	}
	public String toString() {
		return (getClass().getName() + "[pageCode=" + pageCode + ", pageName=" + pageName + ", moduleCode=" + moduleCode + ", moduleName=" + moduleName + ", pageType=" + pageType + "]");
	}
}
