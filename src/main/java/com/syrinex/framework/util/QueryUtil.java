/*
 * Builds the operator part of a SQL condition for a set of strings, either as literals with each
 * single quote doubled or as ? placeholders. Arrays pass through a HashSet, so duplicates drop and
 * the order is unspecified. An empty set gives null and a single value gives an equality.
 */
package com.syrinex.framework.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class QueryUtil
{
	public static String toWhereSetQuery(String[] vals)
	{
		return toWhereSetQuery(new HashSet(Arrays.asList(vals)));	
	}
	public static String toWhereSetQuery(Set valSet)
	{
		String[] vals = (String[])valSet.toArray(new String[0]);
		if(vals.length==0)
			return null;
		if(vals.length==1)
			return "='"+StringUtil.replace(vals[0],"'","''")+"'";
		String setStr = "";
		for(int v=0;v<vals.length;v++)
			setStr += (v>0?",":"")+'\''+StringUtil.replace(vals[v],"'","''")+'\'';
			
		return " in ("+setStr+")";	
	}
	
	public static String toPreparedWhereSetQuery(String[] vals)
	{
		return toPreparedWhereSetQuery(new HashSet(Arrays.asList(vals)));	
	}
	public static String toPreparedWhereSetQuery(Set valSet)
	{
		String[] vals = (String[])valSet.toArray(new String[0]);
		if(vals.length==0)
			return null;
		if(vals.length==1)
			return "=?";
		String setStr = "";
		for(int v=0;v<vals.length;v++)
			setStr += (v>0?",":"")+'?';
			
		return " in ("+setStr+")";	
	}	
}
