/*
 * Links one person id to a UmsMessage; the UmsMessage constructor builds one per id with only
 * psnId set, so message stays null until setMessage is called.
 */
package com.syrinex.framework.ums.domain;

import com.syrinex.framework.domain.BaseDomain;

public class UmsMessagePerson extends BaseDomain {
	 
	private static final long serialVersionUID = 3494934569899268169L;

	private String psnId;

	private UmsMessage message;
	

	public UmsMessagePerson() {
		
	}
	
	public UmsMessagePerson(String psnId) {		
		this.psnId = psnId;
	}
	
	public UmsMessage getMessage() {
		return message;
	}

	public void setMessage(UmsMessage message) {
		this.message = message;
	}

	public String getPsnId() {
		return psnId;
	}

	public void setPsnId(String psnId) {
		this.psnId = psnId;
	}
}
