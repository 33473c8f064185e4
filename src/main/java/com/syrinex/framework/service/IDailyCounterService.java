/*
 * Adds per-url hit counting, both total and today's, to the base domain service.
 */
package com.syrinex.framework.service;

public interface IDailyCounterService extends IBaseDomainService {
	
	int getTotalCounter(String url);
	
	int getTodayCounter(String url);
	
	void saveIncrementCounter(String url);
	
}
