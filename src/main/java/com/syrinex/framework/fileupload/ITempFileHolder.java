package com.syrinex.framework.fileupload;

import java.io.File;

/**
 * Temporary File Holder.
 */
public interface ITempFileHolder {	
	

	/**
	 * addDelFile.
	 * 
	 * @param f
	 */
	void addDelFile(File f);

	/**
	 * addAddFile.
	 * 
	 * @param f
	 */
	void addAddFile(File f);

	/**
	 * commit [TRANSACTION].
	 */
	void commit();

	/**
	 * rollback [TRANSACTION].
	 */
	void rollback();

}
