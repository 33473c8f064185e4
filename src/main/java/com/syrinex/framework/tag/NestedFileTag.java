/*
 * Struts nested file input that also renders a lang attribute; when lang is null or blank, getLang
 * falls back to the title value.
 */
package com.syrinex.framework.tag;

public class NestedFileTag extends
		org.apache.struts.taglib.nested.html.NestedFileTag {

	private static final long serialVersionUID = 6743422345693562463L;

	private String lang;

	public String getLang() {
		return ((lang == null || lang.trim().equals("")) ? getTitle() : lang);
	}

	public void setLang(String value) {
		lang = value;
	}

	protected void prepareOtherAttributes(final StringBuffer results) {
		super.prepareOtherAttributes(results);
		prepareAttribute(results, "lang", getLang());
	}
}
