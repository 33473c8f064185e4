/*
 * Measures wall-clock time between checkpoints. Each log call records the milliseconds since the
 * previous mark, updates the running min, max and total, and appends a labelled entry.
 * currentProcessTimeLog gives each thread its own instance, created on first use.
 */
package com.syrinex.framework.util;

import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.web.ThreadLocalServletFilter;

import java.util.ArrayList;
import java.util.Date;

public class ProcessTimeLog
{
	private Date last;
	private String minStep;
	private String maxStep;
	private long min = Long.MAX_VALUE;
	private long max = Long.MIN_VALUE;
	private long sum = 0;
	private ArrayList lst = new ArrayList();
	public ProcessTimeLog()
	{
		last = new Date();	
	}
	public void resume()
	{
		last = new Date();	
	}
	public ProcessTimeLog log()
	{
		return log(null);	
	}
	public ProcessTimeLog log(String step)
	{
		Date d = new Date();
		// Time since construction, resume or the previous log call; strict comparisons keep the
		// first step when later steps tie.
		long ms = d.getTime()-last.getTime();
		if(min>ms)
		{
			min = ms;
			minStep = step;	
		}
		if(max<ms)
		{
			max = ms;
			maxStep = step;	
		}
		sum += ms;
		lst.add((step!=null?step+"=":"")+ms+"ms");
		last = d;
		return this;	
	}
	public String toStatString()
	{
		// Before any log call, min and max still show Long.MAX_VALUE and Long.MIN_VALUE.
		return "ProcessTimeLog[total="+sum+"ms, count="+lst.size()+", avg="+(lst.size()>0?sum/lst.size():"")+"ms"+", min"+(SearchCondition.hasValue(minStep)?"["+minStep+"]":"")+"="+min
					+"ms, max"+(SearchCondition.hasValue(maxStep)?"["+maxStep+"]":"")+"="+max+"ms]";		
	}
	public String toDetailString()
	{
		return toStatString()+(lst.size()>0?lst.toString():"");	
	}
	public String toString()
	{
		return lst.size()>10?toStatString():toDetailString();	
	}
	protected static ThreadLocal current = ThreadLocalServletFilter.newThreadLocal();
	public static ProcessTimeLog currentProcessTimeLog()
	{
		ProcessTimeLog tlog = (ProcessTimeLog)current.get();
		if(tlog==null)
			current.set(tlog = new ProcessTimeLog());
		return tlog;
	}
}
