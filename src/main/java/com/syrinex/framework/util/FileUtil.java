package com.syrinex.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

	/**
	 * Files below dir, at any depth, whose extension (without the dot, any case) is one of exts.
	 * Null exts takes every file.
	 */
	public static File[] listFiles(File dir, String[] exts) {
		List lst = new ArrayList();
		addFiles(lst, dir, exts);
		return (File[])lst.toArray(new File[0]);
	}

	private static void addFiles(List lst, File dir, String[] exts) {
		File[] files = dir.listFiles();
		for (int f = 0; files != null && f < files.length; f++) {
			if (files[f].isDirectory()) {
				addFiles(lst, files[f], exts);
			} else if (exts == null || hasExtension(files[f], exts)) {
				lst.add(files[f]);
			}
		}
	}

	private static boolean hasExtension(File file, String[] exts) {
		String name = file.getName().toLowerCase();
		for (int e = 0; e < exts.length; e++) {
			if (name.endsWith("." + exts[e].toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The path of file below rootDir, "/" separated and starting with "/": "/WEB-INF/web.xml".
	 */
	public static String getPathFromDir(File rootDir, File file) {
		String path = rootDir.getAbsoluteFile().toURI().relativize(file.getAbsoluteFile().toURI()).getPath();
		return "/" + path;
	}

	public static void copyFile(File src, File des) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			writeFile(des, in);
		} finally {
			in.close();
		}
	}

	/**
	 * Writes the whole stream to file, making its folder when missing. The stream stays open.
	 */
	public static void writeFile(File file, InputStream in) throws IOException {
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buff = new byte[8192];
			int len;
			while ((len = in.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
		} finally {
			out.close();
		}
	}
}
