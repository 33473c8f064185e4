package com.syrinex.framework.message;

import com.syrinex.framework.exception.BaseException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Spring bean "responseMessageManager": the user messages of the response codes, read from the
 * resource bundle messages.properties. Exceptions are first turned into
 * coded exceptions by the ExceptionWrapperModel list.
 */
public class ResponseMessageManager {
	private String basename = "messages";
	private List exceptionWrapperList = new ArrayList();

	public String getMessage(String code) {
		return getMessage(code, null);
	}

	/**
	 * An unknown code gives the code itself.
	 */
	public String getMessage(String code, String[] args) {
		String pattern;
		try {
			pattern = ResourceBundle.getBundle(basename).getString(code);
		} catch (MissingResourceException e) {
			return code;
		}
		return (args == null || args.length == 0) ? pattern : MessageFormat.format(pattern, (Object[])args);
	}

	/**
	 * The first wrapper that knows the exception, or any exception in its cause chain, decides its
	 * code. Code 00500 shows the exception's own message when it has one.
	 */
	public String getExceptionMessage(Throwable e) {
		BaseException be = null;
		for (Throwable t = e; t != null && be == null; t = (t.getCause() != t) ? t.getCause() : null) {
			if (t instanceof BaseException) {
				be = (BaseException)t;
			}
			for (int w = 0; w < exceptionWrapperList.size() && be == null; w++) {
				Throwable wrapped = ((ExceptionWrapperModel)exceptionWrapperList.get(w)).parse(t);
				if (wrapped instanceof BaseException) {
					be = (BaseException)wrapped;
				}
			}
		}
		if (be == null) {
			be = new BaseException("00500", e);
		}
		if ("00500".equals(be.getErrorCode()) && be.getMessage() != null && be.getMessage().length() > 0) {
			return be.getMessage();
		}
		return getMessage(be.getErrorCode(), be.getArgs());
	}

	public List getExceptionWrapperList() {
		return exceptionWrapperList;
	}

	public void setExceptionWrapperList(List exceptionWrapperList) {
		this.exceptionWrapperList = exceptionWrapperList;
	}
}
