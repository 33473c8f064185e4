/*
 * Measures and lays out Thai text by counting only characters that take their own column, with
 * ICU's Thai word break iterator splitting text into words. getThaiWords supplies the word list
 * that wordwrap and getTextInLength walk, and wordlen gives each piece its counted length, so
 * lines and cuts fall between whole words.
 */
package com.syrinex.framework.util;

import com.ibm.icu.text.BreakIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class ThaiStringUtil {
	/**
	 * Thai marks written above or below a base letter; wordlen leaves these out of its count, so
	 * "กี่" (3 chars, 2 marks) counts as 1.
	 */
	static final char[] TH_FLOAT_CHARS = new char[]{'ุ', 'ู', 'ึ', 'ั', 'ํ', 'ี', '๊', '้', '็', '่', '๋', 'ิ', 'ฺ', 'ื', '์'};
	
	public static int wordlen(String str) {
		int len = str.length();
		int charCount = len;
		for(int c = 0; c < charCount; c++){
			for(int i = 0; i < TH_FLOAT_CHARS.length; i++){
				if(str.charAt(c) == TH_FLOAT_CHARS[i]){
					len--;
					break;
				}
			}			
		}
		
		return len;
	}
	
	public static String wordwrap(String str, int maxLength){
		StringBuffer ret = new StringBuffer();
		String[] words = getThaiWords(str, true);
		int len = 0;
		for(int w = 0 ; w < words.length; w++){
			len += wordlen(words[w]);
			// Breaks before a word once the running count reaches maxLength, then restarts the
			// count at that word; with maxLength 5 and two words of length 3 the total hits 6, so
			// the second starts a new line. The first word never breaks, so an overlong word stays
			// whole.
			if(w > 0 && len >= maxLength){
				ret.append("\n");
				len = wordlen(words[w]);
			}
			ret.append(words[w]);
		}
		return ret.toString();
	}
	
	public static String[] getThaiWords(String str, boolean includeBlank) {
		BreakIterator bi = BreakIterator.getWordInstance(new Locale("th", "TH"));
		ArrayList lst = new ArrayList();
		bi.setText(str);

		int start = bi.first();
		int end = -1;
		while ((end = bi.next()) != BreakIterator.DONE) {

			String word = str.substring(start, end);
			// Concatenating the segments kept with includeBlank true gives back the input; an
			// empty string yields an empty array.
			if(!word.trim().equals("") || includeBlank) lst.add(word);

			start = end;
		}
		
		return (String[])lst.toArray(new String[]{});
	}
	
	public static String getTextInLength(String txt, int length){
		if(txt != null && txt.length() > length){
			String[] words = getThaiWords(txt, true);
			StringBuffer ret = new StringBuffer();
			// Whole words are appended until the counted length reaches length, so the result can
			// run past it before "..." is added; null or short text comes back unchanged.
			for(int w = 0 ; w < words.length && wordlen(ret.toString()) < length; w++){
				ret.append(words[w]);
			}
			return ret.toString() + "...";
		} else {
			return txt;
		}
	}
	
	public static void main(String[] args){
		String str = "xxxอันนารีมีมากดั่งฝูงลิง จะจีบทิ้งจีบขว้างก็ยังไหว มีเพียงเธอผู้เดียวที่เหนือใคร ทั้งหัวใจให้เธอจ่าฝูงลิง";
		
		System.out.println(Arrays.asList(getThaiWords(str,false)));
	}
}
