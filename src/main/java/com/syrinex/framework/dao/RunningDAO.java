/*
 * Keeps counters in Running rows keyed by up to five strings. Each call returns the current value
 * and stores the next one.
 */
package com.syrinex.framework.dao;

import com.syrinex.framework.domain.Running;
import com.syrinex.framework.util.BeanUtil;

import java.util.Arrays;

public class RunningDAO extends BaseDomainDAO implements IRunningDAO
{
	private int startValue = 1;
	private boolean composeKeys = false;
	
	public int getStartValue()
	{
		return startValue;
	}

	public void setStartValue(int startValue)
	{
		this.startValue = startValue;
	}
	
	public boolean isComposeKeys()
	{
		return composeKeys;
	}

	public void setComposeKeys(boolean composeKeys)
	{
		this.composeKeys = composeKeys;
	}

	public int getRunning(String[] keys)
	{
		if (keys == null || keys.length == 0)
		{
			throw new IllegalArgumentException("at least 1 key");
		}
		if (keys.length>5 && !this.composeKeys)
		{
			throw new IllegalArgumentException("max 5 keys"+ (this.composeKeys?"":" without composeKeys"));
		}
		if (this.composeKeys)
		{
			// All keys collapse into key1 as the list's text, so {"A","B"} is looked up as "[A,
			// B]" and any number of keys fits.
			keys = new String[]{Arrays.asList(keys).toString()};
		}
		String hql = "select o from Running as o";
		String whereHql = "";
		for (int k=0; k<keys.length; k++)
		{
			// Key k is matched against property keyk, so the order of the keys matters.
			whereHql += (k>0?" and ":" where ")+ "o.key"+ (k+1)+ "=?";
		}
		Running domain = (Running)findUnique(hql+whereHql, keys);
		
		// A missing counter is created at startValue. With the default of 1, the first call
		// returns 1 and leaves 2 stored.
		if (domain == null)
		{
			domain = new Running();
			for (int k=0; k<keys.length; k++)
			{
				BeanUtil.setProperty(domain, "key"+ (k+1), keys[k]);
			}
			domain.setValue(startValue);
			domain = (Running)save(domain);
		}
		int ret = domain.getValue();

		domain.setValue(ret+1);
		save(domain);
		 
		return ret;
	}
}
