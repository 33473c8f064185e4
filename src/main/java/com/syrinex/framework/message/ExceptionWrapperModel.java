/*
 * Maps a thrown exception to an application-level exception.
 */
package com.syrinex.framework.message;

public interface ExceptionWrapperModel {
	public Throwable parse(Throwable e);
}
