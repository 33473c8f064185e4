/*
 * Nested password field that renders a lang attribute, falling back to the title when lang is
 * blank. After the field, it writes a red asterisk when the field is enabled and its lang contains
 * required after the first character.
 */
package com.syrinex.framework.tag;

import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.TagUtils;

public class NestedPasswordTag extends
		org.apache.struts.taglib.nested.html.NestedPasswordTag {

	private static final long serialVersionUID = 3398815190297899698L;

	private String lang;

	@Override
	public int doEndTag()
			throws JspException {
		int ret = super.doEndTag();
		// Because indexOf must be above zero, a lang that begins with required does not get the
		// asterisk.
		if (this.getLang() != null && this.getLang().indexOf("required") > 0
				&& !getDisabled()) {
			TagUtils.getInstance().write(pageContext,
					"<font color=\"red\">*</font>");
		}
		return ret;
	}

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
