/*
 * Signals a refused login or password check, carrying one of the error-code constants below
 * through BaseException's code and message constructor.
 */
package com.syrinex.framework.ums.exception;

import com.syrinex.framework.exception.BaseException;

public class AuthenticationFailedException extends BaseException {
	private static final long serialVersionUID = 6495712092781120815L;
	
	public static final String USER_NOT_FOUND = "00510";
    public static final String AUTHEN_USER_NOT_FOUND = "00511";
    public static final String PASSWORD_FAILED = "00512";
    public static final String USER_DISABLED = "00513";
    public static final String RESTRICTED_CONCURRENT = "00514";
    public static final String OLD_PASSWORD_FAILED = "00515";
    public static final String USER_NOT_ALLOWED = "00516";

    /**
     * Passes an empty message, so only the error code identifies the failure.
     */
    public AuthenticationFailedException(String errorCode) {
		super(errorCode, "");
	}
    
    public AuthenticationFailedException(String errorCode, String msg) {
    	super(errorCode, msg);
    }
}
