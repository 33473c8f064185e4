/*
 * Holds the settings for one query back end: a code that serves as its key, the name of the DAO
 * class to instantiate, an active flag that starts as "Y", and a map of string settings. getLabel
 * and getValue both return the code, so the object can act as a label/value pair. getConfigString
 * and getConfigInt read entries from the map, and getConfigInt parses the entry as an integer.
 */
package com.syrinex.framework.qms.domain;

import com.syrinex.framework.constant.LabelValueConstant;
import com.syrinex.framework.domain.BaseDomain;

import java.util.HashMap;
import java.util.Map;

/**
 * Query의 실행을 결정하는 정보를 표현함.
 * 
 * @see com.syrinex.framework.qms.domain.QueryProcess
 * 
 */
public class QueryConfig extends BaseDomain {
	private static final long serialVersionUID = 377187187490439384L;

	private String code;
	private String description;
	private String daoClassName;
	private String isActive = "Y";
	/**
	 * Raw map whose values are cast to String when read by getConfigString and getConfigInt.
	 */
	private Map configMap = new HashMap();

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDaoClassName() {
		return daoClassName;
	}

	public void setDaoClassName(String daoClassName) {
		this.daoClassName = daoClassName;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public Map getConfigMap() {
		return configMap;
	}

	public void setConfigMap(Map configMap) {
		this.configMap = configMap;
	}

	public String getIsActiveLabel() {
		return LabelValueConstant.getIsActiveLabel(getIsActive());
	}

	public String getLabel() {
		return getCode();
	}

	public String getValue() {
		return getCode();
	}

	public String getConfigString(String name) {
		return (String) getConfigMap().get(name);
	}

	/**
	 * Throws NumberFormatException when the entry is missing or is not a decimal integer; for
	 * example "30" gives 30.
	 */
	public int getConfigInt(String name) {
		return Integer.parseInt((String) getConfigMap().get(name));
	}

	/**
	 * Copies the entries into the existing map instead of replacing the reference, so anyone
	 * holding the result of getConfigMap sees the new contents; keys absent from the argument are
	 * dropped.
	 */
	public void setConfigMapValue(Map configMap) {
		this.configMap.clear();
		this.configMap.putAll(configMap);
	}
}
