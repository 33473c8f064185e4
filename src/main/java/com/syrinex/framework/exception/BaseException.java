package com.syrinex.framework.exception;

/**
 * Base of the framework's exceptions: an error code, the message arguments of that code and an
 * optional message. Unchecked, so services throw it without a throws clause.
 */
public class BaseException extends RuntimeException {
	private static final long serialVersionUID = -4213589067402537213L;

	private String errorCode;
	private String[] args = new String[0];

	public BaseException(String errorCode, String msg) {
		super(msg);
		this.errorCode = errorCode;
	}

	public BaseException(String errorCode, Throwable t) {
		super(t);
		this.errorCode = errorCode;
	}

	public BaseException(String errorCode, String[] args) {
		super((String)null);
		this.errorCode = errorCode;
		this.args = args;
	}

	public BaseException(String errorCode, String[] args, Throwable t) {
		super(t);
		this.errorCode = errorCode;
		this.args = args;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String[] getArgs() {
		return args;
	}
}
