/*
 * Tokenizer that reads its input line by line, trims each line, skips blank lines, and emits the
 * segments between ICU word boundaries as tokens. Offsets run across the trimmed lines with no
 * line breaks counted, and indexFromPrevious carries the total from one line to the next.
 */
package com.syrinex.framework.index.lucene.analysis;

import com.ibm.icu.text.BreakIterator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Locale;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.Tokenizer;

public class ICUTokenizer extends Tokenizer {

	private BufferedReader reader;
	private int start;
	private int end;
	private int lineSize;
	private String line;
	private BreakIterator wordBreak;
	private int indexFromPrevious;

	public ICUTokenizer(Reader input,Locale locale) {
		super(input);
		reader = new BufferedReader(input);
		try {
			wordBreak = BreakIterator.getWordInstance(locale);
		} catch (Exception ex) {
		}
    }

    public Token next() {
		// A new line is read only when the current one is used up. Since end starts at zero, the
		// first call adds nothing; after a five-character line, offsets on the next line start at
		// 5.
		if (line==null || end==lineSize) {
			indexFromPrevious += end;
			try {
    			// skip blank lines
    			do {
    				line = reader.readLine();
    				if (line!=null) line = line.trim();
    			} while (line!=null && line.length()<=0);
    			if (line==null) {
    				reader.close();
    				return null;
    			}
        		wordBreak.setText(line);
    			lineSize = line.length();
    		} catch (Exception ex) {
    			return null;
    		}
    	}

        // next finds the following boundary. previous steps back to get the start, and following
        // moves the iterator to end again for the next call.
        end = wordBreak.next();
        start = wordBreak.previous();
        wordBreak.following(start);

        Token token = new Token(line.substring(start,end),indexFromPrevious+start,indexFromPrevious+end);
        return token;
    }
    
	public boolean incrementToken() throws IOException {
		return false;
	}
	
}
