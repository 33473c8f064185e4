/*
 * A node of the main menu tree: each item has a name, a code, a path and a list of child items of
 * the same type, which getSubItemCount and getFirstPath walk recursively.
 */
package com.syrinex.framework.ums.web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主選單資訊
 */
public class MenuItem implements Serializable {
	private static final long serialVersionUID = -6743859400667390118L;
	private String name;//選項名稱
	private String code;//選項代碼
	private String path;//相對路徑
	/**
	 * The recursive methods cast every element to MenuItem, so only MenuItem instances may be
	 * stored here.
	 */
	private List subItemList = new ArrayList();//子選單

	public MenuItem() {
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public List getSubItemList() {
		return subItemList;
	}
	public void setSubItemList(List subItemList) {
		this.subItemList = subItemList;
	}
	/**
	 * Counts the leaves below this item, and a leaf counts itself as 1. For example, one leaf
	 * child plus one child with three leaf children gives 1 + 3 = 4.
	 */
	public int getSubItemCount() {
		int count = 0;
		if (getSubItemList().size() > 0) {
			//有子選單
			int ss = getSubItemList().size();
			for (int s=0;s < ss;s++) {
				count += ((MenuItem)getSubItemList().get(s)).getSubItemCount();
			}
		} else {
			//沒有子目錄，算目錄選項1個子目錄
			count = 1;			
		}
		return count;
	}
	/**
	 * 起始路徑
	 * @return
	 */
	public String getFirstPath() {
		if (getSubItemList().size() > 0) {
			// Takes the first child at each level, so the result is the path of the leftmost leaf.
			return ((MenuItem)getSubItemList().get(0)).getFirstPath();
		} else {
			return getPath();
		}
	}
}
