/*
 * Contract that turns a set of files into one stream of extracted text.
 */
package com.syrinex.framework.index.service;

import java.io.File;
import java.io.Reader;

public interface ITextExtractorService {
    public Reader extract(File[] files) throws Exception;
}
