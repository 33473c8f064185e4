/*
 * Parses JSON text in one pass over a single cursor. readValue looks at the next non-blank
 * character and either recurses into an object or array, reads a quoted string, or scans a bare
 * word. Every helper moves the shared pos field, so each one relies on the previous one leaving
 * pos just past what it consumed.
 */
package com.syrinex.framework.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON text: objects become Maps, arrays Lists, and every other value its text as a String
 * (a number 0 becomes "0"), or null.
 */
public class JsonParser {
	private final String json;
	/**
	 * Index of the next unread character; next only skips whitespace and never consumes the
	 * character it returns.
	 */
	private int pos = 0;

	private JsonParser(String json) {
		this.json = json;
	}

	public static Map parseJson(String json) {
		JsonParser parser = new JsonParser(json);
		Object ret = parser.readValue();
		parser.skipBlank();
		// Rejects a non-object top level such as "[1]", and trailing text such as "{} x", where
		// pos stops at the x.
		if (!(ret instanceof Map) || parser.pos < json.length()) {
			throw new IllegalArgumentException("not a JSON object at " + parser.pos);
		}
		return (Map)ret;
	}

	private void skipBlank() {
		while (pos < json.length() && Character.isWhitespace(json.charAt(pos))) {
			pos++;
		}
	}

	private char next() {
		skipBlank();
		if (pos >= json.length()) {
			throw new IllegalArgumentException("unexpected end of JSON");
		}
		return json.charAt(pos);
	}

	private void expect(char c) {
		if (next() != c) {
			throw new IllegalArgumentException("expected '" + c + "' at " + pos);
		}
		pos++;
	}

	private Object readValue() {
		char c = next();
		if (c == '{') {
			pos++;
			Map map = new LinkedHashMap();
			if (next() == '}') {
				pos++;
				return map;
			}
			do {
				// Keys must be quoted, because readString starts with expect('"').
				String key = readString();
				expect(':');
				map.put(key, readValue());
			} while (readSeparator('}'));
			return map;
		} else if (c == '[') {
			pos++;
			List list = new ArrayList();
			if (next() == ']') {
				pos++;
				return list;
			}
			do {
				list.add(readValue());
			} while (readSeparator(']'));
			return list;
		} else if (c == '"') {
			return readString();
		}
		int start = pos;
		// A bare word runs until a comma, colon, closing bracket, space, tab, CR or LF, so
		// "[12,true]" yields the Strings "12" and "true".
		while (pos < json.length() && ",:]} \t\r\n".indexOf(json.charAt(pos)) < 0) {
			pos++;
		}
		String word = json.substring(start, pos);
		if (word.length() == 0) {
			throw new IllegalArgumentException("unexpected '" + c + "' at " + pos);
		}
		// Only the exact word null becomes Java null, and a null value still puts its key into the
		// map.
		return "null".equals(word) ? null : word;
	}

	// true after a ",", false after the closing character
	private boolean readSeparator(char close) {
		char c = next();
		// The separator is consumed before it is checked, so the error message subtracts one to
		// point at the offending character.
		pos++;
		if (c == ',') {
			return true;
		} else if (c == close) {
			return false;
		}
		throw new IllegalArgumentException("expected ',' or '" + close + "' at " + (pos - 1));
	}

	private String readString() {
		expect('"');
		StringBuilder ret = new StringBuilder();
		while (true) {
			if (pos >= json.length()) {
				throw new IllegalArgumentException("unclosed string");
			}
			char c = json.charAt(pos++);
			if (c == '"') {
				return ret.toString();
			} else if (c != '\\') {
				ret.append(c);
				continue;
			}
			char e = json.charAt(pos++);
			switch (e) {
				case 'n': ret.append('\n'); break;
				case 'r': ret.append('\r'); break;
				case 't': ret.append('\t'); break;
				case 'b': ret.append('\b'); break;
				case 'f': ret.append('\f'); break;
				case 'u': ret.append((char)Integer.parseInt(json.substring(pos, pos + 4), 16)); pos += 4; break;
				default: ret.append(e);
			}
		}
	}
}
