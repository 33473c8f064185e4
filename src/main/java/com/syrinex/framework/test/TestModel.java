/*
 * Contract exposing test methods as string tables and running one by name.
 */
package com.syrinex.framework.test;

public interface TestModel {
	
	public String[][] getMethod();
	
	public String[] doTest(String method, String[] param);
}
