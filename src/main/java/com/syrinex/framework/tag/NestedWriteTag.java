package com.syrinex.framework.tag;

import com.syrinex.framework.util.StringUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.TagUtils;
import org.apache.struts.taglib.nested.NestedPropertyHelper;

/**
 * Nested write tag that HTML-encodes string values itself when filtering is
 * enabled; other values are written by the standard nested write tag.
 */
public class NestedWriteTag extends
		org.apache.struts.taglib.nested.bean.NestedWriteTag {

	private static final long serialVersionUID = -5263896397229126980L;

	public int doStartTag()
			throws JspException {
		HttpServletRequest request = (HttpServletRequest) this.pageContext
				.getRequest();
		NestedPropertyHelper.setNestedProperties(request, this);
		Object value = TagUtils.getInstance().lookup(this.pageContext, name,
				property, null);
		if (value instanceof String && super.filter) {
			TagUtils.getInstance().write(this.pageContext,
					StringUtil.encodeHTML((String) value));
			return SKIP_BODY;
		}
		return super.doStartTag();
	}

}
