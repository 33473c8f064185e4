/*
 * Holds one notification addressed by login text in toLogin, with a topic, a message and actionUrl
 * pointing at the action to take. referActionId ties the record back to that action.
 */
package com.syrinex.framework.domain;

/**
 * A notification to one user about an action waiting for them; referActionId names the action.
 */
public class Notification extends BaseDomain {
	private static final long serialVersionUID = -1960921246254289104L;

	/**
	 * Plain text, not an object reference, so matching a notification to its action compares
	 * strings.
	 */
	private String referActionId;
	private String topic;
	private String message;
	private String actionUrl;
	/**
	 * A login string rather than a user object.
	 */
	private String toLogin;

	public String getReferActionId() {
		return referActionId;
	}

	public void setReferActionId(String referActionId) {
		this.referActionId = referActionId;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public String getToLogin() {
		return toLogin;
	}

	public void setToLogin(String toLogin) {
		this.toLogin = toLogin;
	}
}
