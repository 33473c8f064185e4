package com.syrinex.framework.exception;

/**
 * Exception when Incomplete Data in an Object.
 */
public class IncompleteDataException extends BaseException {
	/**
	 * For serialization.
	 */
	private static final long serialVersionUID = 4938361670393925561L;
	
    /**
     * Exception Code Prefix.
     */
    public static final String ERROR_CODE = "00502";
    
    /**
     * Constructor.
     * @param msg Message.
     */
	public IncompleteDataException(String msg) {
		// Every instance carries ERROR_CODE "00502", whether built from a message or from a cause.
		super(ERROR_CODE, msg);
	}

    /**
     * Constructor.
     * @param t Cause.
     */
	public IncompleteDataException(Throwable t) {
		super(ERROR_CODE, t);
	}

}
