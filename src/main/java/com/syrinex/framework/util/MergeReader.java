/*
 * Presents several readers as one stream, moving to the next reader once the current one is
 * exhausted.
 */
package com.syrinex.framework.util;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads the given readers one after another; close closes them all.
 */
public class MergeReader extends Reader {
	private final Reader[] readers;
	private int current = 0;

	public MergeReader(Reader[] readers) {
		this.readers = readers;
	}

	public int read(char[] cbuf, int off, int len) throws IOException {
		while (current < readers.length) {
			int ret = readers[current].read(cbuf, off, len);
			// When len is 0 the result is returned at once, so an empty request never skips a
			// reader that still has data.
			if (ret > 0 || len == 0) {
				return ret;
			}
			current++;
		}
		return -1;
	}

	public void close() throws IOException {
		IOException failed = null;
		// Every reader is closed even if an earlier close fails; the last failure is rethrown.
		for (int r = 0; r < readers.length; r++) {
			try {
				readers[r].close();
			} catch (IOException e) {
				failed = e;
			}
		}
		if (failed != null) {
			throw failed;
		}
	}
}
