package com.syrinex.framework.util;

import java.security.SecureRandom;

/**
 * A random 128-bit id as 32 hex digits: safe in file names and paths (no "_" or "/").
 */
public class RandomGUID {
	private static final SecureRandom random = new SecureRandom();

	private final String value;

	public RandomGUID() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (int b = 0; b < bytes.length; b++) {
			sb.append(String.format("%02X", Integer.valueOf(bytes[b] & 0xff)));
		}
		value = sb.toString();
	}

	public String toString() {
		return value;
	}
}
