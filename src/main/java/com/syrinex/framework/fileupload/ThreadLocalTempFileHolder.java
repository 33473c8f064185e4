/*
 * Tracks, per thread, the files written and the files queued for deletion during one unit of work,
 * holding File objects in two thread locals obtained from ThreadLocalServletFilter. commit deletes
 * the queued files, and rollback deletes the added ones. Both then remove the thread-local lists,
 * so the next task on a reused thread starts with none.
 */
package com.syrinex.framework.fileupload;

import com.syrinex.framework.web.ThreadLocalServletFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Temporary File Holder.
 */
public class ThreadLocalTempFileHolder implements ITempFileHolder {
	/**
	 * Logger.
	 */
	private static final Logger logger = LogManager.getLogger(ThreadLocalTempFileHolder.class);	

	/**
	 * Threadlocal Properties for Rollback.
	 */
	private static ThreadLocal addFileList = ThreadLocalServletFilter.newThreadLocal();
	private static ThreadLocal delFileList = ThreadLocalServletFilter.newThreadLocal();
	
	/**
	 * Lazily creates the thread's list on first use, so callers never receive null.
	 */
	private static List/*File*/ getAddTempFileList() {
		List ret = (List) addFileList.get();
		if(ret == null) {
			addFileList.set(ret = new ArrayList());
		}
		return ret;
	}
	private static List/*File*/ getDelTempFileList() {
		List ret = (List) delFileList.get();
		if(ret == null) {
			delFileList.set(ret = new ArrayList());
		}
		return ret;
	}


	/* (non-Javadoc)
	 * @see com.syrinex.framework.fileupload.ITempFileHolder#addAddFile(java.io.File)
	 */
	public void addAddFile(File f) {
		getAddTempFileList().add(f);
	}

	/* (non-Javadoc)
	 * @see com.syrinex.framework.fileupload.ITempFileHolder#addDelFile(java.io.File)
	 */
	public void addDelFile(File f) {
		getDelTempFileList().add(f);
	}

	/* (non-Javadoc)
	 * @see com.syrinex.framework.fileupload.ITempFileHolder#commit()
	 */
	public void commit() {
		List delLst = getDelTempFileList();
		int ds = delLst.size();
		for(int d=0; d<ds; ++d) {
			File f = (File) delLst.get(d);
			logger.debug("commit delete[" + f.getAbsolutePath() + "][" + f.delete() + "]");
		}
		// remove() rather than clear() drops the lists from the thread entirely; the next access
		// builds fresh ones.
		addFileList.remove();
		delFileList.remove();
	}
	
	/* (non-Javadoc)
	 * @see com.syrinex.framework.fileupload.ITempFileHolder#rollback()
	 */
	public void rollback() {
		List tmpLst = getAddTempFileList();
		if(tmpLst != null) {
			int ts = tmpLst.size();
			for(int t=0; t<ts; ++t) {
				File f = (File) tmpLst.get(t);
				// Deletion results are only logged; a file that cannot be removed is forgotten
				// once the lists are removed below.
				logger.debug("rollback delete[" + f.getAbsolutePath() + "][" + f.delete() + "]");
			}
		}
		addFileList.remove();
		delFileList.remove();
	}

}
