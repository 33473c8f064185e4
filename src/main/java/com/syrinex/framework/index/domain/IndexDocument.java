/*
 * Carries one document to or from the full-text index: an id, topic, type, body text, keywords, an
 * active flag, a date as text and attached files. It is a plain holder with no logic of its own.
 */
package com.syrinex.framework.index.domain;

import com.syrinex.framework.domain.BaseDomain;

import java.io.File;

/**
 * A document of the full-text index (not persistent): its text fields and attached files.
 */
public class IndexDocument extends BaseDomain {
	private static final long serialVersionUID = -2197621862669060768L;

	private String documentId;
	private String topic;
	private String type;
	private String content;
	private String keyword;
	/**
	 * Unlike Lookup, no default is set here, so a new document has a null flag until one is given.
	 */
	private String isActive;
	/**
	 * The date is kept as text; the class does no parsing or checking of it.
	 */
	private String dateStr;
	/**
	 * The array is stored and returned as the same reference, so changes a caller makes to it show
	 * here; it is null until set.
	 */
	private File[] attachments;

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public File[] getAttachments() {
		return attachments;
	}

	public void setAttachments(File[] attachments) {
		this.attachments = attachments;
	}
}
