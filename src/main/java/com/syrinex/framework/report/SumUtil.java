/*
 * Keeps running numeric totals as formatted strings in a map, keyed by a string or by key arrays
 * joined in brackets. Every add parses and reformats through FormatUtil, and totals can be read,
 * reset, copied out or added into another map.
 */
package com.syrinex.framework.report;

import com.syrinex.framework.util.FormatUtil;

import java.util.HashMap;
import java.util.Map;

public class SumUtil {
	private HashMap sumMap = new HashMap();
	
	/**
	 * A null parse result counts as zero, so addNumber(null, "5") formats 5.0.
	 */
	public static String addNumber(String val1, String val2) {
		Double d1 = FormatUtil.parseNumber(val1);
		Double d2 = FormatUtil.parseNumber(val2);
		return FormatUtil.formatNumber(new Double((d1 != null ? d1.doubleValue() : 0.0) +
				(d2 != null ? d2.doubleValue() : 0.0)));
	}
	
	/**
	 * {"a", "b"} gives "[a][b]"; an empty array gives "".
	 */
	private String toKey(String[] keys) {
		String ret = "";
		for(int i = 0; i<keys.length; i++) {
			ret += "["+keys[i]+"]";
		}
		return ret;
	}
	
	public void addSum(String[] keys, String val) {
		addSum(toKey(keys), val);
	}
	
	public void addSum(String key, String val) {
		sumMap.put(key, addNumber(getSum(key), val));
	}
	
	public String getSum(String[] keys) {
		return getSum(toKey(keys));
	}
	
	public String getSum(String key) {
		String ret = (String)sumMap.get(key);
		// A key with no total reads as "0".
		return ret != null ? ret : "0";
	}
	
	public void resetSum(String[] keys) {
		resetSum(toKey(keys));
	}
	
	public void resetSum(String key) {
		sumMap.remove(key);
	}
	
	public Map getSumMap() {
		// Returns a copy, so changes to it leave the totals unchanged.
		return new HashMap(sumMap);
	}
	
	/**
	 * Adds each total to the value the map already holds under that key, treating a missing value
	 * as zero.
	 */
	public void mergeToMap(Map map) {
		String[] keys = (String[])sumMap.keySet().toArray(new String[0]);
		for(int k = 0; k<keys.length; k++) {
			map.put(keys[k], SumUtil.addNumber((String)map.get(keys[k]), (String)sumMap.get(keys[k])));
		}
	}
}
