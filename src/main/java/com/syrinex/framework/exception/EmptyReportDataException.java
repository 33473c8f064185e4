package com.syrinex.framework.exception;

/**
 * Exception when a generated Report is empty.
 */
public class EmptyReportDataException extends BaseException {
	/**
	 * For serialization.
	 */
	private static final long serialVersionUID = 3860354551452066449L;
	
	/**
     * Exception Code Prefix.
     */
    public static final String ERROR_CODE = "00508";
    
    /**
     * Constructor.
     */
	public EmptyReportDataException() {
		// Always built with ERROR_CODE and an empty argument array.
		super(ERROR_CODE, new String[0]);
	}
	
}
