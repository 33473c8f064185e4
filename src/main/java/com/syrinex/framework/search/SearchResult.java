package com.syrinex.framework.search;

import com.syrinex.framework.domain.BaseDomain;

import java.io.Serializable;

/**
 * One page of a search: the rows found, the total count over all pages, and whether the search
 * ran at all. The data is an empty array until set.
 */
public class SearchResult implements Serializable {
	private static final long serialVersionUID = 2694043725466139021L;

	private boolean processed;
	private int size;
	private BaseDomain[] data = new BaseDomain[0];

	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public BaseDomain[] getData() {
		return data;
	}

	public void setData(BaseDomain[] data) {
		this.data = data;
	}
}
