/*
 * Declares a single no-argument rollback action for implementations to perform.
 */
package com.syrinex.framework.service;

public interface IRollbackService {
	
	void rollback();
	
}
