package com.syrinex.framework.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.struts.util.LabelValueBean;

public class LabelValueBeanUtil {

	/**
	 * The label of the first bean with this value, or null.
	 */
	public static String getLabelByValue(LabelValueBean[] beans, String value) {
		for (int b = 0; b < beans.length; b++) {
			if (beans[b].getValue() != null && beans[b].getValue().equals(value)) {
				return beans[b].getLabel();
			}
		}
		return null;
	}

	/**
	 * One bean per entry, the key as label and the value's text as value, sorted by key.
	 */
	public static List toLabelValueBeanList(Map map) {
		List ret = new ArrayList();
		for (Iterator it = new TreeMap(map).entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry)it.next();
			ret.add(new LabelValueBean(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue())));
		}
		return ret;
	}

	/**
	 * One bean per name, with the name as both label and value.
	 */
	public static List toLabelValueBeanList(List names) {
		List ret = new ArrayList();
		for (int n = 0; n < names.size(); n++) {
			ret.add(new LabelValueBean((String)names.get(n), (String)names.get(n)));
		}
		return ret;
	}

	/**
	 * label -> value of each bean.
	 */
	public static Map toMap(List beans) {
		Map ret = new HashMap();
		for (int b = 0; b < beans.size(); b++) {
			LabelValueBean bean = (LabelValueBean)beans.get(b);
			ret.put(bean.getLabel(), bean.getValue());
		}
		return ret;
	}
}
