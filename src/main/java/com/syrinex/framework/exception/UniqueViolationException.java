package com.syrinex.framework.exception;

/**
 * Exception when Duplicated Unique result.
 */
public class UniqueViolationException extends BaseException {
	/**
	 * For serialization.
	 */
	private static final long serialVersionUID = 8428371439706050099L;
	
    /**
     * Exception Code Prefix.
     */
    public static final String ERROR_CODE = "00501";
    
    /**
     * Constructor.
     * @param msg Message.
     */
	public UniqueViolationException(String msg) {
		// Every instance carries ERROR_CODE "00501", whether built from a message or from a cause.
		super(ERROR_CODE, msg);
	}

    /**
     * Constructor.
     * @param t Cause.
     */
	public UniqueViolationException(Throwable t) {
		super(ERROR_CODE, t);
	}
}
