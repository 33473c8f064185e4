/*
 * Holds one user's count of waiting notifications with the login and e-mail, so a message can be
 * sent per user. getCountStr gives the count as display text.
 */
package com.syrinex.framework.domain;

import com.syrinex.framework.util.FormatUtil;

/**
 * Read only: the number of notifications waiting for each user, with the user's e-mail.
 */
public class UserNotificationCount extends BaseDomain {
	private static final long serialVersionUID = 3491089592263133829L;

	private String login;
	private String email;
	/**
	 * An Integer, so it may be null; getCountStr hands it unchanged to FormatUtil.formatCount.
	 */
	private Integer count;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public String getCountStr() {
		return FormatUtil.formatCount(getCount());
	}
}
