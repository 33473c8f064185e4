/*
 * Orders beans by a list of property names read through commons-beanutils. A later property is
 * compared only when all earlier ones are equal or both null.
 */
package com.syrinex.framework.util;

import java.util.Comparator;

import org.apache.commons.beanutils.PropertyUtilsBean;

/**
 * 支援比較bean的List
 */
public class BeanComparator implements Comparator {
	private String[] compareAttrs;
	public BeanComparator(String compareAttr) {
		this(new String[] {compareAttr});
	}
	public BeanComparator(String[] compareAttrs) {
		this.compareAttrs = compareAttrs;
	}
	public int compare(Object o1, Object o2) {
		if (o1 == null && o2 == null) {
			return 0;
		} else if (o1 == null || o2 == null) {
			// Null beans sort before non-null ones.
			return o1 == null ? -1 : 1;
		}
		
		
		PropertyUtilsBean util = new PropertyUtilsBean();
		for (int i=0;i < compareAttrs.length;i++) {
			Comparable val1 = null;
			Comparable val2 = null;
			// A property that cannot be read, or is not Comparable, counts as null.
			try {
				val1 = (Comparable)util.getProperty(o1, compareAttrs[i]);
			} catch (Exception ex) 
			{}
			try {
				val2 = (Comparable)util.getProperty(o2, compareAttrs[i]);
			} catch (Exception ex) 
			{}
			// With attrs {"name","age"}, equal names fall through to age; a name that is null on
			// one side decides at once, with null sorting before non-null.
			if (val1 == null && val2 == null) {
				continue;
			} else if (val1 != null && val2 == null) {
				return 1;
			} else if (val1 == null && val2 != null) {
				return -1;
			} else if (!val1.equals(val2)) {
				return val1.compareTo(val2);
			}
		}
		return 0;
	}

}
