/*
 * Narrows the options list to beans whose isActive property equals Y, plus any bean whose value
 * matches the enclosing select's selection. Setting showAll to true turns the filter off. A failed
 * read of isActive also turns it off for that bean and every later one, while earlier beans stay
 * filtered.
 */
package com.syrinex.framework.tag;

import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.jsp.JspException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.beanutils.PropertyUtilsBean;
import org.apache.struts.taglib.html.SelectTag;

public class NestedOptionsCollectionActiveTag extends
		NestedOptionsCollectionTag {

	private static final long serialVersionUID = -1769799232084495230L;

	private String showAll;

	public String getShowAll() {
		return showAll;
	}

	public void setShowAll(String showAll) {
		this.showAll = showAll;
	}

	@Override
	protected Iterator getIterator(Object collection) throws JspException {
		SelectTag selectTag = (SelectTag) pageContext
				.getAttribute("org.apache.struts.taglib.html.SELECT");
		Iterator iterator = super.getIterator(collection);
		PropertyUtilsBean util = new PropertyUtilsBean();
		ArrayList lst = new ArrayList();
		boolean hasIsActive = !"true".equals(showAll);
		while (iterator.hasNext()) {
			Object bean = iterator.next();
			Object isActive = null;
			if (hasIsActive) {
				try {
					isActive = util.getProperty(bean, "isActive");
				} catch (Exception e) {
					hasIsActive = false;
				}
			}
			if (selectTag != null) {
				Object beanValue = null;
				try {
					beanValue = PropertyUtils.getProperty(bean, value);
				} catch (Exception e) {
				}
				if (beanValue == null) {
					beanValue = "";
				}
				// A selected value keeps its option even when its bean is inactive, so a stored
				// choice still shows. A missing or unreadable value is compared as an empty
				// string.
				if (selectTag.isMatched(beanValue.toString())) {
					isActive = "Y";
				}
			}
			if (hasIsActive && !"Y".equals(isActive)) {
				continue;
			}
			lst.add(bean);
		}
		return lst.iterator();
	}
}
