/*
 * Declares a single no-argument commit action for implementations to perform.
 */
package com.syrinex.framework.service;

public interface ICommitService {
	
	void commit();
	
}
