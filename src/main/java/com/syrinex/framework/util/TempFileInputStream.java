package com.syrinex.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a temp file and deletes it on close.
 */
public class TempFileInputStream extends FileInputStream {
	private final File tmpFile;

	public TempFileInputStream(File tmpFile) throws IOException {
		super(tmpFile);
		this.tmpFile = tmpFile;
	}

	public void close() throws IOException {
		try {
			super.close();
		} finally {
			tmpFile.delete();
		}
	}
}
