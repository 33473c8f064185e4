/*
 * Reflection helpers for beans: reading properties into a map, get and set calls that swallow
 * exceptions, and copying or cloning with property filters. The copy methods build on each other.
 * cloneBeans calls cloneBean for each element. cloneBean creates the target and calls the
 * five-argument copyProperties. That method either copies the listed properties one by one or
 * falls to the four-argument version, which excludes them plus a fixed set of identity and audit
 * fields.
 */
package com.syrinex.framework.util;

import com.syrinex.framework.domain.BaseDomain;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtilsBean;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;

/**
 * bean 使用簡化
 */
public class BeanUtil {
	final protected static Logger logger = LogManager.getLogger(BeanUtil.class);
	/**
	 * 取出物件資料。若該屬性無writable則不取出。
	 * @param obj
	 * @return Map
	 */
	public static Map describe(Object obj) {
		return describe(obj,false);
	}
	/**
	 * 取出物件資料。
	 * @param obj
	 * @param includeReadOnly 是否包含ReadOnly
	 * @return Map
	 */
	public static Map describe(Object obj, boolean includeReadOnly) {
		Map ret = new HashMap();
		//傳入domain時使用getBaseDomainClass
		Class objClass = (obj instanceof BaseDomain  ? ((BaseDomain)obj).getBaseDomainClass() : obj.getClass());
		PropertyDescriptor[] pdescs = BeanUtils.getPropertyDescriptors(objClass);
		for (int i = 0;i < pdescs.length;i++) {
			// The single-argument describe keeps only properties that have a setter.
			if (!includeReadOnly && pdescs[i].getWriteMethod() == null) continue;//忽略無writable屬性
			//忽略collection無法呼叫getProperty
			if (pdescs[i].getPropertyType() != null && Collection.class.isAssignableFrom(pdescs[i].getPropertyType())) continue;
			try {
				// A property with no getter throws here and, like any other failure, is only
				// logged at debug and left out. Null values are left out too, so a missing key
				// means either null or unreadable.
				Object val = pdescs[i].getReadMethod().invoke(obj);
				if (val != null) {
					ret.put(pdescs[i].getName(), val);
				}
			} catch (Exception e) {
				logger.debug(pdescs[i].getName(), e);
			}
		}
		return ret;
	}
	/**
	 * 取得物件屬性
	 * @param bean
	 * @param field
	 * @return 若有例外回傳null
	 */
	public static Object getProperty(Object bean, String field) {
		try {
			return new PropertyUtilsBean().getProperty(bean, field);
		} catch (Exception e) {
			logger.debug("getProperty[" + bean + "][" + field + "]");
			// Null is returned both on failure and for a property whose value is null; callers
			// cannot tell the two apart.
			return null;
		}
	}
	/**
	 * 忽略例外的setProperty
	 * @param bean
	 * @param field
	 * @param value
	 */
	public static void setProperty(Object bean, String field, Object value) {
		try {
			new PropertyUtilsBean().setProperty(bean, field, value);
		} catch (Exception e) {
			// Failures such as an unknown property or a type mismatch are only logged at debug;
			// nothing is thrown.
			logger.debug("setProperty[" + bean + "][" + field + "][" + value + "]");
		}
	}
	/**
	 * 複製屬性
	 * @param src
	 * @param des
	 * @param asClass
	 * @param ignoreProperties
	 * @throws Exception
	 */
	public static void copyProperties(Object src, Object des, Class asClass, String[] ignoreProperties) throws Exception {
		// A null ignore list is treated as empty.
		HashSet iset = new HashSet(Arrays.asList(ignoreProperties != null ? ignoreProperties : new String[0]));
		//原有忽略事項
		iset.addAll(Arrays.asList("callback", "callbacks", "hibernateLazyInitializer", "id", "createdBy", "lastUpdBy", "lastUpdIp", "createdDate", "lastUpdDate"));
		// Spring's BeanUtils copies each readable source property to the writable target property
		// of the same name, skipping the ignored names.
		BeanUtils.copyProperties(src, des, (String[])iset.toArray(new String[0]));
	}
	
	/**
	 * 複製屬性[指定欄位or排除欄位]
	 * @param src
	 * @param des
	 * @param asClass
	 * @param properties 需要或排除的修改屬性
	 * @param isIgnored 回傳或排除,預設排除 true:excluded false:included
	 * @throws Exception
	 */
	
	public static void copyProperties(Object src, Object des, Class asClass, String[] properties, boolean isIgnored) throws Exception {
		// Include mode copies only the listed names, each through getProperty and setProperty. An
		// unreadable source value is written as null, and a failed write is skipped silently. The
		// fixed exclusion list does not apply here, and properties must not be null.
		if (!isIgnored) {//含指定欄位
			for (int p=0;p < properties.length;p++) {
				BeanUtil.setProperty(des, properties[p], BeanUtil.getProperty(src, properties[p]));
			}
		} else {//排除欄位
			// Exclusion mode accepts null properties.
			BeanUtil.copyProperties(src, des, asClass, properties);
		}
	}
	
	
	/**
	 * 複製物件
	 * @param obj
	 * @param properties
	 * @return Object
	 * @throws Exception
	 */
	public static Object cloneBean(Object obj, Class asClass, String[] properties, boolean isIgnored) throws Exception {
		if (obj == null) return null;
		// asClass needs an accessible no-argument constructor; the copied values go into this new
		// instance, not into obj.
		Object ret = asClass.newInstance();
		BeanUtil.copyProperties(obj, ret, asClass, properties, isIgnored);
		return ret;
	}
	public static List cloneBeans(List lst, Class asClass, String[] properties, boolean isIgnored) throws Exception {
		List ret = new ArrayList();
		int s = lst.size();
		for (int i=0;i < s;i++) {
			// A null element yields a null entry, so the result keeps the size and order of lst.
			ret.add(BeanUtil.cloneBean(lst.get(i), asClass, properties, isIgnored));
		}
		return ret;
	}
	public static Object cloneBean(Object obj, Class asClass, String[] ignoredProperties) throws Exception {
		// The three-argument forms use exclusion mode.
		return cloneBean(obj, asClass, ignoredProperties, true);
	}
	public static List cloneBeans(List lst, Class asClass, String[] ignoredProperties) throws Exception {
		return cloneBeans(lst, asClass, ignoredProperties, true);
	}
	
}
