/*
 * An exception that always carries the fixed code ERROR_CODE, leaving only the message text to the
 * caller.
 */
package com.syrinex.framework.ums.exception;

import com.syrinex.framework.exception.BaseException;

public class InsufficientPrivilegeException extends BaseException {
	private static final long serialVersionUID = 3160990008767719388L;
	
	public static final String ERROR_CODE = "00506";
    
    public InsufficientPrivilegeException(String message) {
    	super(ERROR_CODE, message);
    }
}
