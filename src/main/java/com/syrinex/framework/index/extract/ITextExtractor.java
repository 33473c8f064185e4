package com.syrinex.framework.index.extract;

import java.io.File;
import java.io.Reader;

/**
 * Provide text extraction service. 
 * The text will be used as the content of IndexDocument.
 * @see com.syrinex.framework.index.domain.IndexDocument
 */
public interface ITextExtractor {

	/**
	 * Extract text from the given files.
	 * @param files the files for text extraction
	 * @return the extracted text reader
	 * @throws Exception if unable to perform text extraction
	 */
	public Reader extract(File[] files) throws Exception;
}
