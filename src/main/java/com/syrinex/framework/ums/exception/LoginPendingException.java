/*
 * Thrown once credentials are accepted but login must wait on a password change or an expiry
 * warning; the code picks which, and the message is empty.
 */
package com.syrinex.framework.ums.exception;

import com.syrinex.framework.exception.BaseException;

public class LoginPendingException extends BaseException {
	private static final long serialVersionUID = -2569956371633726303L;
	
	public static final String PASSWORD_EXPIRED = "00520";
    public static final String FORCE_CHANGE_PASSWORD = "00521";
    public static final String ACCOUNT_NEARLY_EXPIRED = "00522";

    public LoginPendingException(String errorCode) {
		super(errorCode, "");
	}
}
