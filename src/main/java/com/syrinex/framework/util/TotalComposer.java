/*
 * Keeps running Double totals per key plus one keyless total, treating a null amount as zero. The
 * add and subtract methods return this so calls can chain, the int overloads box to Integer keys,
 * and getSumTotalValue and addTotalComposerValue combine the keyed and keyless totals.
 */
package com.syrinex.framework.util;

import java.util.HashMap;

import org.apache.commons.lang.builder.ToStringBuilder;

public class TotalComposer {
	
	private HashMap valueMap = new HashMap();
	
	public TotalComposer(){
		
	}
	
	public Object[] getKeys(){
		return getKeys(null);
	}
	
	public Object[] getKeys(Object[] objs){
		return objs != null ? valueMap.keySet().toArray(objs) : valueMap.keySet().toArray();
	}
	
	public TotalComposer addValue(Object key, Double value){
		Double val  = (Double)valueMap.get(key);
		// A missing key and a null value both count as zero: adding null to a new key stores 0.0,
		// and a later substractValue of 5 leaves -5.0.
		val = new Double((val == null ? 0 : val.doubleValue()) + (value == null ? 0 : value.doubleValue()));
		valueMap.put(key, val);
		return this;
	}
	public TotalComposer substractValue(Object key, Double value){
		Double val  = (Double)valueMap.get(key);
		val = new Double((val == null ? 0 : val.doubleValue()) - (value == null ? 0 : value.doubleValue()));
		valueMap.put(key, val);
		return this;
	}

	
	public Double getTotalValue(Object key){
		Double ret  = (Double)valueMap.get(key);
		// Reading a missing key yields 0 without adding it to the map.
		return (ret != null ? ret : new Double(0));
	}
	
	public TotalComposer addValue(int ind, Double value){
		addValue(new Integer(ind), value);
		return this;
	}
	
	public TotalComposer substractValue(int ind, Double value){
		substractValue(new Integer(ind), value);
		return this;
	}

	
	public Double getTotalValue(int ind){
		return getTotalValue(new Integer(ind));
	}
	
	public Double getSumTotalValue(){
		// Starts from the keyless total, then adds every keyed total; e.g. key a at 2.0 plus
		// addValue(3.0) gives 5.0.
		double sum = this.value;
		Object[] keys = this.valueMap.keySet().toArray();
		for(int i = 0; i < keys.length; i++){
			sum += ((Double)valueMap.get(keys[i])).doubleValue();
		}
		return new Double(sum);
	}
	
	
	private double value = 0;
	
	public TotalComposer addValue(Double value){
		if(value != null) this.value += value.doubleValue();
		return this;
	}
	public TotalComposer substractValue(Double value){
		if(value != null) this.value -= value.doubleValue();
		return this;
	}

	
	public Double getTotalValue(){
		return new Double(this.value);
	}
	
	public String toString(){
		return new ToStringBuilder(this).append("valueMap", valueMap).append("value", value).toString();
	}
	
	/**
	 * Only this object changes: each of the other's keys is added into this map, keys it lacks
	 * stay as they are, and its keyless total is added too.
	 */
	public void addTotalComposerValue(TotalComposer totalComposer){
		Object[] keys = totalComposer.valueMap.keySet().toArray();
		for(int i = 0; i < keys.length ; i++){
			Double val1 = (Double)valueMap.get(keys[i]);
			Double val2 = (Double)totalComposer.valueMap.get(keys[i]);
			valueMap.put(keys[i], new Double((val1 != null? val1.doubleValue() : 0) + (val2 != null ? val2.doubleValue() : 0)));
		}
		this.value += totalComposer.value;
	}
}
