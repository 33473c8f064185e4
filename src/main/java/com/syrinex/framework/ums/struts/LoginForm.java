package com.syrinex.framework.ums.struts;

import com.syrinex.framework.struts.BaseForm;

/**
 * The login, password change and node forms: login and password, the old password (password0),
 * the new one twice (password1, password2), where to go after the change and the URL token.
 */
public class LoginForm extends BaseForm {
	private static final long serialVersionUID = -1894730184730284629L;

	private String login;
	private String password;
	private String password0;
	private String password1;
	private String password2;
	private String passwordForward;
	private String urlToken;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword0() {
		return password0;
	}

	public void setPassword0(String password0) {
		this.password0 = password0;
	}

	public String getPassword1() {
		return password1;
	}

	public void setPassword1(String password1) {
		this.password1 = password1;
	}

	public String getPassword2() {
		return password2;
	}

	public void setPassword2(String password2) {
		this.password2 = password2;
	}

	public String getPasswordForward() {
		return passwordForward;
	}

	public void setPasswordForward(String passwordForward) {
		this.passwordForward = passwordForward;
	}

	public String getUrlToken() {
		return urlToken;
	}

	public void setUrlToken(String urlToken) {
		this.urlToken = urlToken;
	}
}
