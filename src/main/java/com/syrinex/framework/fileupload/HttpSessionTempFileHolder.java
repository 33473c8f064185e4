/*
 * Records, per HTTP session, which files a request has newly written and which it wants deleted,
 * so the work can later be committed or undone. Each public method ignores its own receiver and
 * acts on the holder stored under SESSION_KEY in the current request's session, so all callers in
 * one session share the same two lists. commit deletes the files queued for deletion and keeps the
 * added ones. rollback deletes the added files and keeps the queued ones. Both then empty the two
 * lists, and the session dropping the holder triggers a rollback.
 */
package com.syrinex.framework.fileupload;

import com.syrinex.framework.web.WebAppUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Temporary File Holder kept in the HTTP Session.
 */
public class HttpSessionTempFileHolder
		implements ITempFileHolder, Serializable, HttpSessionBindingListener {
	/**
	 * For serialization.
	 */
	private static final long serialVersionUID = 4244530251410933254L;

	/**
	 * Logger.
	 */
	private static final Logger logger = LogManager.getLogger(HttpSessionTempFileHolder.class);


	/**
	 * HTTP Session Key.
	 */
	private static final String SESSION_KEY = "HttpSessionTempFileHolder.SESSION_KEY";

	/**
	 * Get Instance of the current HTTP Session.
	 * 
	 */
	private static HttpSessionTempFileHolder getInstance() {
		// getSession() with no argument creates a session when the request has none, so a holder
		// can always be bound.
		HttpSession session = ((HttpServletRequest) WebAppUtils.getServletRequest()).getSession();
		HttpSessionTempFileHolder ret = (HttpSessionTempFileHolder) session.getAttribute(SESSION_KEY);
		// The holder is created lazily and bound on the first call in a session; binding it also
		// fires valueBound on the new instance.
		if(ret == null) {
			session.setAttribute(SESSION_KEY, ret = new HttpSessionTempFileHolder());
		}
		return ret;
	}
	
	/**
	 * File paths of added and deleted files.
	 */
	private List/*string:file-path*/ addFileList = new ArrayList();
	/**
	 * Both lists hold absolute path strings rather than File objects.
	 */
	private List/*string:file-path*/ delFileList = new ArrayList();
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return super.toString() + "[addFileList=" + addFileList + ", delFileList=" + delFileList + "]";
	}


	/* (non-Javadoc)
	 * @see com.syrinex.framework.fileupload.ITempFileHolder#addAddFile(java.io.File)
	 */
	public void addAddFile(File f) {
		// The path goes on the session's holder, not on this object, so the state follows the
		// session.
		getInstance().addFileList.add(f.getAbsolutePath());
	}

	/* (non-Javadoc)
	 * @see com.syrinex.framework.fileupload.ITempFileHolder#addDelFile(java.io.File)
	 */
	public void addDelFile(File f) {
		getInstance().delFileList.add(f.getAbsolutePath());
	}

	/* (non-Javadoc)
	 * @see com.syrinex.framework.fileupload.ITempFileHolder#rollback()
	 */
	public void rollback() {
		rollback(getInstance());
	}

	/* (non-Javadoc)
	 * @see com.syrinex.framework.fileupload.ITempFileHolder#commit()
	 */
	public void commit() {
		commit(getInstance());
	}

	/**
	 * commit Transaction.
	 */
	private static void commit(HttpSessionTempFileHolder instance) {
		// Only queued deletions are carried out here; the outcome of f.delete() is just logged,
		// and a file that fails to delete is not retried.
		List tmpLst = instance.delFileList;
		int ts = tmpLst.size();
		for(int t=0; t<ts; ++t) {
			File f = new File((String) tmpLst.get(t));
			logger.debug("commit delete[" + f.getAbsolutePath() + "][" + f.delete() + "]");
		}
		// Clearing both lists ends the transaction, so a later rollback cannot remove files that
		// were already committed.
		instance.addFileList.clear();
		instance.delFileList.clear();
	}
	
	/**
	 * rollback Transaction.
	 */
	private static void rollback(HttpSessionTempFileHolder instance) {
		// Rollback removes files written since the last commit and leaves the files queued for
		// deletion untouched.
		List tmpLst = instance.addFileList;
		int ts = tmpLst.size();
		for(int t=0; t<ts; ++t) {
			File f = new File((String) tmpLst.get(t));
			logger.debug("rollback delete[" + f.getAbsolutePath() + "][" + f.delete() + "]");
		}
		instance.addFileList.clear();
		instance.delFileList.clear();
	}

	
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSessionBindingListener#valueBound(javax.servlet.http.HttpSessionBindingEvent)
	 */
	public void valueBound(HttpSessionBindingEvent event) {
		logger.debug("valueBound");
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSessionBindingListener#valueUnbound(javax.servlet.http.HttpSessionBindingEvent)
	 */
	public void valueUnbound(HttpSessionBindingEvent event) {
		// Runs when the session drops the holder, so added files that were never committed are
		// deleted rather than left on disk.
		logger.debug("valueUnbound[" + this + "]");
		rollback(this);
	}
}
