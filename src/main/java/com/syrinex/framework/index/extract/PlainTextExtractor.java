/*
 * Opens each given file as plain text and joins the files, in array order, into one Reader through
 * MergeReader.
 */
package com.syrinex.framework.index.extract;

import com.syrinex.framework.util.MergeReader;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;

public class PlainTextExtractor implements ITextExtractor {
	public Reader extract(File[] files) throws Exception {
		ArrayList readers = new ArrayList();
		try {
			for (int f=0;f<files.length;f++) {
				readers.add(new FileReader(files[f]));
			}
		} catch (Exception ex) {
			// If any file fails to open, the readers opened so far are closed and the error is
			// rethrown, so none of them stay open.
			for (int r=0,rs=readers.size();r<rs;r++) {
				try {
					((Reader)readers.get(r)).close();
				} catch (Exception exx) {}
			}
			throw ex;
		}
		return new MergeReader((Reader[])readers.toArray(new Reader[0]));
	}
}
