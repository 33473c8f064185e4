/*
 * Always carries ERROR_CODE; saveUserPassword throws it when a new password matches a stored
 * history entry.
 */
package com.syrinex.framework.ums.exception;

import com.syrinex.framework.exception.BaseException;

public class PasswordCycleException extends BaseException {
	private static final long serialVersionUID = 4463346559506050030L;
	
	public static final String ERROR_CODE = "00507";
    
    public PasswordCycleException(String message) {
    	super(ERROR_CODE, message);
    }
}
