package com.syrinex.framework.index.domain;

import com.syrinex.framework.domain.BaseDomain;

/**
 * A word that a search also finds under the main word.
 */
public class SynonymWord extends BaseDomain {
	private static final long serialVersionUID = 213179895376469513L;

	private String mainWord;
	private String synonymWord;

	public String getMainWord() {
		return mainWord;
	}

	public void setMainWord(String mainWord) {
		this.mainWord = mainWord;
	}

	public String getSynonymWord() {
		return synonymWord;
	}

	public void setSynonymWord(String synonymWord) {
		this.synonymWord = synonymWord;
	}
}
