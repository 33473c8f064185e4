package com.syrinex.framework.exception;

/**
 * Exception when referred data is used.
 */
public class ReferenceDataException extends BaseException {
	/**
	 * For serialization.
	 */
	private static final long serialVersionUID = 6822724118301006402L;
	
    /**
     * Exception Code Prefix.
     */
    public static final String ERROR_CODE = "00503";
    
    /**
     * Constructor.
     * @param msg Message.
     */
	public ReferenceDataException(String msg) {
		// Every instance carries ERROR_CODE "00503", whether built from a message or from a cause.
		super(ERROR_CODE, msg);
	}

    /**
     * Constructor.
     * @param t Cause.
     */
	public ReferenceDataException(Throwable t) {
		super(ERROR_CODE, t);
	}
}
