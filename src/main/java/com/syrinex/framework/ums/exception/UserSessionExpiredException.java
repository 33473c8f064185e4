/*
 * An exception that always carries the fixed code ERROR_CODE, leaving only the message text to the
 * caller.
 */
package com.syrinex.framework.ums.exception;

import com.syrinex.framework.exception.BaseException;

public class UserSessionExpiredException extends BaseException {
	private static final long serialVersionUID = -8104479858536155617L;
	
	public static final String ERROR_CODE = "00505";
    
    public UserSessionExpiredException(String message) {
    	super(ERROR_CODE, message);
    }
}
