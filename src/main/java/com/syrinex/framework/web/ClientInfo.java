/*
 * Holds who the current request is for: login, client IP and an optional super login. A static
 * per-thread slot lets code on the same thread reach the current request's instance without
 * passing it along.
 */
package com.syrinex.framework.web;

import java.io.Serializable;

public class ClientInfo implements Serializable {

	private static final long serialVersionUID = 1653895909499602369L;

	/**
	 * Current user session login name.
	 */
	private String login;

	/**
	 * Client IP address.
	 */
	private String ipAddress;

	/**
	 * Super login for current user session.
	 */
	private String superLogin;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getSuperLogin() {
		return superLogin;
	}

	public void setSuperLogin(String superLogin) {
		this.superLogin = superLogin;
	}

	/**
	 * The ThreadLocal comes from ThreadLocalServletFilter.newThreadLocal rather than direct
	 * construction.
	 */
	private static ThreadLocal threadLocal = ThreadLocalServletFilter
			.newThreadLocal();

	/**
	 * Binds the value to the calling thread only, and getCurrentClientInfo reads it back on that
	 * same thread.
	 */
	public static void setCurrentClientInfo(ClientInfo clientInfo) {
		threadLocal.set(clientInfo);
	}

	public static ClientInfo getCurrentClientInfo() {
		return (ClientInfo) threadLocal.get();
	}

	/**
	 * The superLogin part is left out when it is null.
	 */
	public String toString() {
		return super.toString() + "[login=" + login + ", ipAddress="
				+ ipAddress + ((superLogin != null) ? ", superLogin="
				+ superLogin : "") + "]";
	}
}
