/*
 * Hands out the next number of a counter identified by its keys.
 */
package com.syrinex.framework.dao;

public interface IRunningDAO
{
	public int getRunning(String[] keys);
}
