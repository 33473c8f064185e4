package com.syrinex.framework.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the named parameters (":name") of an SQL text, outside quoted literals, so that they can
 * be bound by position.
 */
public class NamedParameterStringParser {
	private final List parts = new ArrayList();
	private final List names = new ArrayList();

	public NamedParameterStringParser(String sql) {
		StringBuilder part = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			}
			if (!quoted && c == ':' && i + 1 < sql.length() && Character.isJavaIdentifierStart(sql.charAt(i + 1))
					&& (i == 0 || sql.charAt(i - 1) != ':')) {
				int end = i + 1;
				while (end < sql.length() && Character.isJavaIdentifierPart(sql.charAt(end))) {
					end++;
				}
				parts.add(part.toString());
				names.add(sql.substring(i + 1, end));
				part.setLength(0);
				i = end - 1;
			} else {
				part.append(c);
			}
		}
		parts.add(part.toString());
	}

	/**
	 * The SQL with each parameter replaced by placeholder, such as "?".
	 */
	public String toString(String placeholder) {
		StringBuilder ret = new StringBuilder((String)parts.get(0));
		for (int n = 0; n < names.size(); n++) {
			ret.append(placeholder).append(parts.get(n + 1));
		}
		return ret.toString();
	}

	/**
	 * One name per occurrence, in order; a name used twice is listed twice.
	 */
	public String[] getParameterNames() {
		return (String[])names.toArray(new String[0]);
	}
}
