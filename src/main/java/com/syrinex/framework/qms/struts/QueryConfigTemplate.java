/*
 * Preset for a query configuration: a DAO class name and default config values, defined as a bean
 * in the application context and listed by bean name on the config form.
 */
package com.syrinex.framework.qms.struts;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class QueryConfigTemplate implements Serializable {

	private static final long serialVersionUID = 104755238957574222L;

	
	private String daoClassName;
	private Map defaultConfigMap = new HashMap();
	public String getDaoClassName() {
		return daoClassName;
	}
	public void setDaoClassName(String daoClassName) {
		this.daoClassName = daoClassName;
	}
	public Map getDefaultConfigMap() {
		return defaultConfigMap;
	}
	public void setDefaultConfigMap(Map defaultConfigMap) {
		
		// The entries are copied into the template's own map, so later changes to the caller's map
		// do not reach the template.
		this.defaultConfigMap.clear();
		this.defaultConfigMap.putAll(defaultConfigMap);
	}
	@Override
	public String toString() {
		
		return super.toString() + "[daoClassName=" + daoClassName + ", defaultConfigMap=" + defaultConfigMap + "]";
	}

	
	

}
