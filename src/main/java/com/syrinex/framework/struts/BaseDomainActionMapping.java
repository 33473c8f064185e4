/*
 * Struts mapping that carries the per-action settings BaseDomainAction reads: the service bean
 * name, the domain class name, optional search-condition and exporter class names, default
 * ordering, and whether the first page load runs a search.
 */
package com.syrinex.framework.struts;

import org.apache.struts.action.ActionMapping;

public class BaseDomainActionMapping extends ActionMapping {
	private static final long serialVersionUID = -6294770285599211551L;
	private String serviceName;
	private String baseDomainClassName;
	private String searchConditionClassName;
	/**
	 * When this is null, BaseDomainAction falls back to the action itself or to a JSP-based or
	 * class-based exporter.
	 */
	private String searchResultExporterClassName;
	private String defaultOrderBy;
	private String defaultOrderDesc;
	/**
	 * Defaults to true, so initPage runs a search unless the setting is turned off.
	 */
	private boolean initSearch=true;
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public String getBaseDomainClassName() {
		return baseDomainClassName;
	}
	public void setBaseDomainClassName(String baseDomainClassName) {
		this.baseDomainClassName = baseDomainClassName;
	}
	public String getSearchConditionClassName() {
		return searchConditionClassName;
	}
	public void setSearchConditionClassName(String searchConditionClassName) {
		this.searchConditionClassName = searchConditionClassName;
	}
	public String getSearchResultExporterClassName() {
		return searchResultExporterClassName;
	}
	public void setSearchResultExporterClassName(
			String searchResultExporterClassName) {
		this.searchResultExporterClassName = searchResultExporterClassName;
	}
	public String getDefaultOrderBy() {
		return defaultOrderBy;
	}
	public void setDefaultOrderBy(String defaultOrderBy) {
		this.defaultOrderBy = defaultOrderBy;
	}
	public String getDefaultOrderDesc() {
		return defaultOrderDesc;
	}
	public void setDefaultOrderDesc(String defaultOrderDesc) {
		this.defaultOrderDesc = defaultOrderDesc;
	}
	public boolean isInitSearch() {
		return initSearch;
	}
	public void setInitSearch(boolean initSearch) {
		this.initSearch = initSearch;
	}

}
