/*
 * Single-method contract for a check that returns a status string.
 */
package com.syrinex.framework.test;

public interface ITestService {
	public String processTestService();
	

}
