/*
 * Computes the MD5 digest of a file by streaming it in 8 KiB chunks, then hex-encodes the 16
 * digest bytes.
 */
package com.syrinex.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Hex;

public class MD5Sum {

	/**
	 * The MD5 of the file's bytes as lower-case hex.
	 */
	public static String getMD5Sum(File file) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(file);
		try {
			byte[] buff = new byte[8192];
			int len;
			while ((len = in.read(buff)) != -1) {
				// Only the len bytes actually read are fed, so a short final chunk does not add
				// stale bytes from the previous one.
				md.update(buff, 0, len);
			}
		} finally {
			in.close();
		}
		return new String(Hex.encodeHex(md.digest()));
	}
}
