package com.syrinex.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a temp file in the platform charset and deletes it on close.
 */
public class TempFileReader extends InputStreamReader {
	private final File tmpFile;

	public TempFileReader(File tmpFile) throws IOException {
		super(new FileInputStream(tmpFile));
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
