/*
 * Search condition for synonym word entries: it holds one word and supplies an HQL filter that
 * matches it, ignoring case, anywhere in the main word or the synonym word.
 */
package com.syrinex.framework.index.domain;

import com.syrinex.framework.search.SearchCondition;

public class SynonymWordCondition extends SearchCondition {

	private static final long serialVersionUID = 529321294524019965L;

	private String word;
	
	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getWordHql() { return "(upper(o.mainWord) like upper(?) or upper(o.synonymWord) like upper(?))"; }
	/**
	 * Supplies one value for each placeholder in getWordHql, both set to the word wrapped in
	 * percent signs, so "car" becomes "%car%".
	 */
	public Object getWordValue() {
		return new String[]{"%" + getWord() + "%",
				"%" + getWord() + "%"
			};
	}
}
