/*
 * Contract for a searchable document index: add or replace a document, remove one by its id, query
 * with a search condition, and report whether the index holds nothing.
 */
package com.syrinex.framework.index.service;

import com.syrinex.framework.index.domain.IndexDocument;
import com.syrinex.framework.index.domain.IndexDocumentSearchCondition;
import com.syrinex.framework.search.SearchResult;

public interface IIndexDocumentService {
    public void saveOrUpdate(IndexDocument document) throws Exception;
    public void delete(String documentId) throws Exception;
    public SearchResult search(IndexDocumentSearchCondition searchfilter) throws Exception;
    public boolean isEmpty();
}
