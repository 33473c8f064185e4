package com.syrinex.framework.index.domain;

/**
 * Adaptor class for converting domain object into a search document.
 */
public interface IndexDocumentAdaptor {

	/**
	 * Converts the domain object into IndexDocument. 
	 */
	public IndexDocument toIndexDocument();

}
