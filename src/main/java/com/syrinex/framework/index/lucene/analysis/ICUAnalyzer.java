/*
 * Lucene analyzer that splits text into words with ICU boundary rules for its locale, then runs
 * the tokens through the standard filter, lower-casing and removal of English stop words.
 */
package com.syrinex.framework.index.lucene.analysis;

import java.io.Reader;
import java.util.Locale;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.StopAnalyzer;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardFilter;

public class ICUAnalyzer extends Analyzer {

    private Set stopSet = StopFilter.makeStopSet(STOP_WORDS);
    public static final String[] STOP_WORDS = StopAnalyzer.ENGLISH_STOP_WORDS;

    private Locale locale;

    public ICUAnalyzer(Locale locale) {
    	this(locale, null);
    }
    
    public ICUAnalyzer(Locale locale,String field) {
        this.locale = locale;
    }

    /**
     * The field name is ignored and every field gets the same chain. Lower-casing runs before stop
     * removal, so "The" is dropped just as "the" is.
     */
    public TokenStream tokenStream(String fieldName, final Reader reader) {
        TokenStream result = new ICUTokenizer(reader, locale);
        result = new StandardFilter(result);
        result = new LowerCaseFilter(result);
        result = new StopFilter(result, stopSet);
        return result;
    }

}
