package com.syrinex.framework.ums.domain;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.util.FormatUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds a message with a display window (startDate to endDate) and an optional link. mode holds
 * MODE_ALL, MODE_PERSON or MODE_RIGHT and starts as MODE_ALL.
 */
public class UmsMessage extends BaseDomain {
	private static final long serialVersionUID = -6411424575812625108L;
	public static final int MODE_ALL = 0; 
	public static final int MODE_PERSON = 1; 
	public static final int MODE_RIGHT = 2; 
	
	private int mode = MODE_ALL;
	private Date messageDate;
	private Date startDate;
	private Date endDate;
	private String message;
	private String linkPath;
	private String linkParam;
	private String pageCode;
	private String pageCodeRight;
	/**
	 * Nullable, but the full constructor takes an int, so objects built there always have a value.
	 */
	private Integer right;
	
	/**
	 * Raw set; the full constructor fills it with UmsMessagePerson entries.
	 */
	private Set personIdSet = new HashSet();
	
	public UmsMessage() {
		
	}
	
	/**
	 * messageDate is set to the current time. A null psnIds leaves the person set empty.
	 * pageCodeRight is pageCode and right as "code-right", the form that MODE_RIGHT matches.
	 */
	public UmsMessage(String message, Date startDate, Date endDate, String linkPath, String linkParam, int mode, String[] psnIds, String pageCode, int right) {
		this.message = message;
		this.messageDate = new Date();
		this.startDate = startDate;
		this.endDate = endDate;
		this.linkPath = linkPath;
		this.linkParam = linkParam;
		this.mode = mode;
		if (psnIds != null) {
			for (int i = 0; i < psnIds.length; i++)
				getPersonIdSet().add(new UmsMessagePerson(psnIds[i]));
		}
		this.pageCode = pageCode;
		this.right = right;
		this.pageCodeRight = pageCode + "-" + right;
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public Date getMessageDate() {
		return messageDate;
	}
	public void setMessageDate(Date messageDate) {
		this.messageDate = messageDate;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getLinkPath() {
		return linkPath;
	}
	public void setLinkPath(String linkPath) {
		this.linkPath = linkPath;
	}
	public String getLinkParam() {
		return linkParam;
	}
	public void setLinkParam(String linkParam) {
		this.linkParam = linkParam;
	}
	public Set getPersonIdSet() {
		return personIdSet;
	}
	public void setPersonIdSet(Set personIdSet) {
		this.personIdSet = personIdSet;
	}
	public String getPageCode() {
		return pageCode;
	}
	public void setPageCode(String pageCode) {
		this.pageCode = pageCode;
	}

	/**
	 * @return the right
	 */
	public Integer getRight() {
		return right;
	}

	/**
	 * @param right the right to set
	 */
	public void setRight(Integer right) {
		this.right = right;
	}

	/**
	 * @return the pageCodeRight
	 */
	public String getPageCodeRight() {
		return pageCodeRight;
	}

	/**
	 * @param pageCodeRight the pageCodeRight to set
	 */
	public void setPageCodeRight(String pageCodeRight) {
		this.pageCodeRight = pageCodeRight;
	}
	
	/**
	 * @return the endDateStr
	 */
	public String getEndDateStr() {
		return FormatUtil.formatDate(getEndDate());
	}

	/**
	 * @param str the endDateStr to set
	 */
	public void setEndDateStr(String str) {
		setEndDate(FormatUtil.parseDate(str));
	}

	/**
	 * @return the messageDateStr
	 */
	public String getMessageDateStr() {
		return FormatUtil.formatDate(getMessageDate());
	}

	/**
	 * @param str
	 *            the messageDateStr to set
	 */
	public void setMessageDateStr(String str) {
		setMessageDate(FormatUtil.parseDate(str));
	}
	
	/**
	 * @return the startDateStr
	 */
	public String getStartDateStr() {
		return FormatUtil.formatDate(getStartDate());
	}

	/**
	 * @param str the startDateStr to set
	 */
	public void setStartDateStr(String str) {
		setStartDate(FormatUtil.parseDate(str));
	}
}
