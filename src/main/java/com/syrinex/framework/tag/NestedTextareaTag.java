/*
 * Nested textarea that, when disabled, shows its value in a scrolling div sized from cols and rows
 * instead of a textarea; when enabled, it renders as usual. It also renders a lang attribute,
 * falling back to the title. After an enabled field whose lang contains required past its first
 * character, it appends a red asterisk.
 */
package com.syrinex.framework.tag;

import com.syrinex.framework.util.StringUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.TagUtils;
import org.apache.struts.taglib.nested.NestedPropertyHelper;

public class NestedTextareaTag extends
		org.apache.struts.taglib.nested.html.NestedTextareaTag {

	private static final long serialVersionUID = 8294412688938879110L;

	private String lang;

	public int doStartTag()
			throws JspException {
		if (!getDisabled()) {
			return super.doStartTag();
		} else {
			HttpServletRequest request = (HttpServletRequest) this.pageContext
					.getRequest();
			NestedPropertyHelper.setNestedProperties(request, this);
			// An explicit value attribute takes precedence over the bean property looked up after
			// nested resolution.
			Object value = this.value;
			if (value == null) {
				value = TagUtils.getInstance().lookup(this.pageContext, name,
						property, null);
			}
			// Strings with line breaks are encoded by StringUtil.encodeHTML; all other values go
			// through renderData.
			String str = (value instanceof String && ((String) value)
					.indexOf("\n") >= 0) ? StringUtil
					.encodeHTML((String) value) : renderData();
			// Non-numeric cols or rows keep the 500 by 100 pixel defaults. For example, cols 40
			// and rows 3 give a 240 by 60 pixel box.
			int width = 500, height = 100;
			try {
				width = Integer.parseInt(getCols()) * 6;
			} catch (Exception e) {
			}
			try {
				height = Integer.parseInt(getRows()) * 20;
			} catch (Exception e) {
			}
			TagUtils
					.getInstance()
					.write(pageContext,
							"<div style=\"width:" + width + "px;height:"
									+ height + "px;overflow:auto\">");
			TagUtils.getInstance().write(pageContext, str);
			TagUtils.getInstance().write(pageContext, "</div>");
			return EVAL_BODY_BUFFERED;
		}
	}

	public int doEndTag()
			throws JspException {
		int ret = super.doEndTag();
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
