package com.syrinex.framework.exception;

/**
 * Exception when current-user != last-updated-user.
 */
public class MultiUserException extends BaseException {
    /**
	 * For serialization.
	 */
	private static final long serialVersionUID = 6068304946039702882L;

	/**
     * Exception Code Prefix.
     */
    public static final String ERROR_CODE = "00504";
    
    /**
     * Constructor.
     * @param msg Message.
     */
	public MultiUserException(String msg) {
		// Every instance carries ERROR_CODE "00504", whether built from a message or from a cause.
		super(ERROR_CODE, msg);
	}

    /**
     * Constructor.
     * @param t Cause.
     */
	public MultiUserException(Throwable t) {
		super(ERROR_CODE, t);
	}
}
