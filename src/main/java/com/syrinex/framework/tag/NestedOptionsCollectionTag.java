/*
 * When the enclosing select is disabled, each option is replaced by plain text: the labels of
 * matched options, joined with commas and filtered if filter is set. Otherwise options render as
 * usual.
 */
package com.syrinex.framework.tag;

import org.apache.struts.taglib.TagUtils;
import org.apache.struts.taglib.html.SelectTag;

public class NestedOptionsCollectionTag extends
		org.apache.struts.taglib.nested.html.NestedOptionsCollectionTag {

	private static final long serialVersionUID = -1769799232084495230L;

	@Override
	protected void addOption(StringBuffer sb, String label, String value,
			boolean matched) {
		SelectTag selectTag = (SelectTag) pageContext
				.getAttribute("org.apache.struts.taglib.html.SELECT");
		if (selectTag.getDisabled()) {
			if (matched) {
				sb.append((sb.length() > 0 ? ", " : "") + (filter ? TagUtils.getInstance().filter(label) : label));
			}
		} else {
			super.addOption(sb, label, value, matched);
		}
	}
}
