package com.syrinex.framework.util;

import com.syrinex.framework.domain.BaseDomain;

import java.util.List;

public class BaseDomainListUtil {

	public BaseDomainListUtil() {
	}
	
	/**
	 * 判斷相同物件
	 * @param lst
	 * @param domain
	 * @return
	 */
	public static int indexOf(List lst, BaseDomain domain) {
		if (!domain.isNew()) {
			return lst.indexOf(domain);
		}
		int ls = lst.size();
		for (int l=0;l < ls;l++) {
			if (lst.get(l) == domain) {
				return l;
			}
		}
		return -1;
	}
	/**
	 * 判斷相同物件
	 * @param lst
	 * @param domain
	 * @return
	 */
	public static boolean contains(List lst, BaseDomain domain) {
		if (indexOf(lst, domain) >= 0) {
			return true;
		}
		return false;
	}
	/**
	 * 判斷相同物件
	 * @param lst
	 * @param domain
	 * @return
	 */
	public static boolean remove(List lst, BaseDomain domain) {
		int ind = indexOf(lst, domain);
		if (ind >= 0) {
			lst.remove(ind);
		}
		if (ind >= 0) {
			return true;
		}
		return false;
	}
}
