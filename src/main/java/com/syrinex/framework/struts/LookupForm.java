package com.syrinex.framework.struts;

/**
 * The form of a lookup screen: the lookup name shown as its title.
 */
public class LookupForm extends BaseForm {
	private static final long serialVersionUID = 5316120587426392765L;

	private String lookupName;

	public String getLookupName() {
		return lookupName;
	}

	public void setLookupName(String lookupName) {
		this.lookupName = lookupName;
	}
}
