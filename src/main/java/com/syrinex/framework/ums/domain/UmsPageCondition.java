/*
 * Holds the page search filters and the export layout for UmsPage results; getHeader,
 * getColumnWidth and getData each give six entries in the same column order, so adding or moving a
 * column means changing all three together.
 */
package com.syrinex.framework.ums.domain;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.search.SearchResultExporterModel;

public class UmsPageCondition extends SearchCondition implements SearchResultExporterModel {
	private static final long serialVersionUID = 2177454022573500034L;
	private String code;
	private String name;
	private String path;
	private String moduleId;
	private String pageTypeId;
	/**
	 * Starts as "Y" rather than null, so a new condition carries an active value unless a caller
	 * clears it.
	 */
	private String isActive = "Y";
	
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
	public String getModuleId() {
		return moduleId;
	}
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
	public String getPageTypeId() {
		return pageTypeId;
	}
	public void setPageTypeId(String pageTypeId) {
		this.pageTypeId = pageTypeId;
	}
	public String getIsActive() {
		return isActive;
	}
	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
	/**
	 * These return property paths as plain strings, such as "pageType.id" reaching through the
	 * page's type, rather than the filter values themselves.
	 */
	public String getNameLikeField() {
		return "name";
	}
	public String getPageTypeIdField() {
		return "pageType.id";
	}
	public String getModuleIdField() {
		return "module.id";
	}
	public int[] getColumnWidth() throws Exception {
		return new int[]{5,10,25,20,20,25};
	}
	/**
	 * domain must be a UmsPage or the cast throws ClassCastException; a page with no module or
	 * page type throws NullPointerException when its name is read.
	 */
	public String[] getData(BaseDomain domain) throws Exception {
		UmsPage up=(UmsPage)domain;
		return new String[]{
			String.valueOf(up.getId()),
			up.getCode(),
			up.getName(),
			up.getModule().getName(),
			up.getPageType().getName(),
			up.getPath()
		};
	}
	public String[] getHeader() throws Exception {
		return new String[]{"ID","รหัสหน้าจอ","ชื่อหน้าจอ","ระบบงาน","ประเภทหน้าจอ","หน้าจอ"};
	}
}
