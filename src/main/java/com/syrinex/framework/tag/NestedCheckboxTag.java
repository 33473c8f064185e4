/*
 * Struts nested checkbox that also renders a lang attribute; when lang is null or blank, getLang
 * falls back to the tag's title value.
 */
package com.syrinex.framework.tag;

public class NestedCheckboxTag extends org.apache.struts.taglib.nested.html.NestedCheckboxTag {
	private static final long serialVersionUID = -1168401139538373002L;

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
