/*
 * Stand-in for the dictionary password validator (com.platinum.dpv) that no package registry
 * serves: only the calls of ums.dwr.PasswordValidator. It loads a word list (words.txt beside
 * this class) and tells whether a password is built on one of its words.
 */
package com.platinum.dpv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DictionaryPasswordValidator {
	private static DictionaryPasswordValidator instance;

	private final List words = new ArrayList();

	private DictionaryPasswordValidator() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				DictionaryPasswordValidator.class.getResourceAsStream("words.txt"), StandardCharsets.UTF_8));
		try {
			for (String line; (line = in.readLine()) != null;) {
				if (line.trim().length() > 0) {
					words.add(line.trim().toLowerCase());
				}
			}
		} finally {
			in.close();
		}
	}

	public static synchronized DictionaryPasswordValidator getInstance() throws IOException {
		if (instance == null) {
			instance = new DictionaryPasswordValidator();
		}
		return instance;
	}

	/**
	 * Whether the password, in any case, contains a word of the list.
	 */
	public boolean isPasswordDictionaryBased(String password) {
		String lower = password.toLowerCase();
		for (int w = 0; w < words.size(); w++) {
			if (lower.contains((String)words.get(w))) {
				return true;
			}
		}
		return false;
	}
}
