/*
 * Describes one stored query: its code and name, the config code that selects which query back end
 * runs it, the query text, active and logging flags (starting as "Y" and "N"), and five free
 * notes. The parameter names the query needs are kept as one delimited string. getQueryParams
 * splits that string into names and setQueryParams joins an array back into it; both default to
 * the "|" delimiter. getLabel combines code and name for display, and getValue returns the code.
 */
package com.syrinex.framework.qms.domain;

import com.syrinex.framework.constant.LabelValueConstant;
import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.util.StringUtil;

/**
 * 전송된 parameter로 수행될 query 정보를 표현함.
 * 
 * @see com.syrinex.framework.qms.bean.QueryRequest
 * @see com.syrinex.framework.qms.service.QueryManagementService#executeQuery(com.syrinex.framework.qms.bean.QueryRequest)
 * @see com.syrinex.framework.qms.domain.QueryConfig
 * 
 */
public class QueryProcess extends BaseDomain {
	private static final long serialVersionUID = -1760282895240596998L;

	private String code;
	private String name;
	private String description;
	private String configCode;
	private String query;
	/**
	 * Parameter names joined by a delimiter, for example "from|to"; read and written through
	 * getQueryParams and setQueryParams.
	 */
	private String queryParamStr;
	private String isActive = "Y";
	private String isLog = "N";
	private String note1;
	private String note2;
	private String note3;
	private String note4;
	private String note5;

	public static final String DEFAULT_DELIMITER ="|"; 
	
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getConfigCode() {
		return configCode;
	}

	public void setConfigCode(String configCode) {
		this.configCode = configCode;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getQueryParamStr() {
		return queryParamStr;
	}

	public void setQueryParamStr(String queryParamStr) {
		this.queryParamStr = queryParamStr;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getIsLog() {
		return isLog;
	}

	public void setIsLog(String isLog) {
		this.isLog = isLog;
	}

	public String getNote1() {
		return note1;
	}

	public void setNote1(String note1) {
		this.note1 = note1;
	}

	public String getNote2() {
		return note2;
	}

	public void setNote2(String note2) {
		this.note2 = note2;
	}

	public String getNote3() {
		return note3;
	}

	public void setNote3(String note3) {
		this.note3 = note3;
	}

	public String getNote4() {
		return note4;
	}

	public void setNote4(String note4) {
		this.note4 = note4;
	}

	public String getNote5() {
		return note5;
	}

	public void setNote5(String note5) {
		this.note5 = note5;
	}

	public String getIsActiveLabel() {
		return LabelValueConstant.getIsActiveLabel(getIsActive());
	}

	/**
	 * The logging flag is turned into a label with the same Y/N lookup used for isActive.
	 */
	public String getIsLogLabel() {
		return LabelValueConstant.getIsActiveLabel(getIsLog());
	}

	/**
	 * String.valueOf keeps a null code from failing; a code "Q1" and name "Daily" give "Q1 :
	 * Daily".
	 */
	public String getLabel() {
		return String.valueOf(getCode()) + " : " + getName();
	}

	public String getValue() {
		return getCode();
	}

	public String[] getQueryParams() {
    	return getQueryParams(DEFAULT_DELIMITER);
    }
    
    /**
     * When SearchCondition.hasValue reports no value, an empty array is returned, so callers can
     * loop over the result without a null check; otherwise the string is handed to
     * StringUtil.tokenBlock with delim.
     */
    public String[] getQueryParams(String delim) {
    	return SearchCondition.hasValue(getQueryParamStr()) ? StringUtil
				.tokenBlock(getQueryParamStr(), delim, "") : new String[0];
    }
    
    public void setQueryParams(String[] queryParams) {
    	setQueryParams(queryParams, DEFAULT_DELIMITER);
    }
    
    /**
     * A null array gives an empty string; {"from", "to"} gives "from|to".
     */
    public void setQueryParams(String[] queryParams, String delim) {
		String paramStr = "";

		if (queryParams != null) {
			for (int i = 0; i < queryParams.length; i++) {
				// The delimiter is added only once the text built so far is non-blank after
				// trimming, so {"", "a"} gives "a" while {" ", "a"} gives " a".
				paramStr += (paramStr.trim().equals("") ? "" : delim)
						+ queryParams[i];
			}
		}
		setQueryParamStr(paramStr);
	}
}
