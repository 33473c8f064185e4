/*
 * Keeps an index of IndexDocument records in a Lucene directory on disk and searches it.
 * saveOrUpdate turns a document into Lucene fields, removes any earlier entry with the same id
 * through delete, and then adds the new entry with a writer. search builds a Boolean query from
 * the condition through the addQuery overloads, sorts and pages the hits, and maps them back to
 * IndexDocument objects. Indexing and searching both analyze text with an ICUAnalyzer for the
 * configured locale, so stored terms and query terms are split the same way.
 */
package com.syrinex.framework.index.lucene.service;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.index.domain.IndexDocument;
import com.syrinex.framework.index.domain.IndexDocumentSearchCondition;
import com.syrinex.framework.index.lucene.analysis.ICUAnalyzer;
import com.syrinex.framework.index.service.IIndexDocumentService;
import com.syrinex.framework.index.service.ITextExtractorService;
import com.syrinex.framework.index.service.SynonymWordService;
import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.search.SearchResult;
import com.syrinex.framework.util.ThaiStringUtil;

import java.io.File;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Sort;

public class LuceneIndexDocumentService implements IIndexDocumentService {

	private static final Logger logger = LogManager.getLogger(LuceneIndexDocumentService.class);

	/**
	 * These are the Lucene field names. The _SORT fields hold the untokenized topic and type so
	 * that results can be sorted by the whole value.
	 */
	public static final String DOCUMENT_ID = "ID";
	public static final String DOCUMENT_TOPIC = "TOPIC";
	public static final String DOCUMENT_TYPE = "TYPE";
	public static final String DOCUMENT_TOPIC_SORT = "TOPIC_SORT";
	public static final String DOCUMENT_TYPE_SORT = "TYPE_SORT";
	public static final String DOCUMENT_CONTENT = "CONTENT";
	public static final String DOCUMENT_KEYWORD = "KEYWORD";
	public static final String DOCUMENT_ATTACHMENT = "ATTACHMENT";
	public static final String DOCUMENT_IS_ACTIVE = "IS_ACTIVE";
	public static final String DOCUMENT_DATE_STR = "DATE_STR";

	/**
	 * Defaults to Thai. Changing it after documents are indexed can make queries split words
	 * differently from the indexed text.
	 */
	private Locale locale = new Locale("th","TH");

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	private File indexDirectory;

	public File getIndexDirectory() {
		return indexDirectory;
	}

	public void setIndexDirectory(File indexDirectory) {
		this.indexDirectory = indexDirectory;
	}

	private ITextExtractorService textExtractorService;

	public ITextExtractorService getTextExtractorService() {
		return textExtractorService;
	}

	public void setTextExtractorService(ITextExtractorService textExtractorService) {
		this.textExtractorService = textExtractorService;
	}

	/**
	 * Opens the existing index first. If that throws, for example because no index has been
	 * created yet, a new index is created in the directory.
	 */
	protected synchronized IndexWriter openIndexWriter() throws Exception {
		try {
			return new IndexWriter(indexDirectory,new ICUAnalyzer(locale),false);
		} catch (Exception ex) {
			return new IndexWriter(indexDirectory,new ICUAnalyzer(locale),true);
		}
		
	}

	protected synchronized IndexReader openIndexReader() throws Exception {
		return IndexReader.open(indexDirectory);
	}

	/**
	 * True only when the directory is set, exists, is a directory and has at least one entry.
	 */
	protected boolean isHasIndex() {
		if (indexDirectory==null || (!indexDirectory.exists()) || (!indexDirectory.isDirectory()) || indexDirectory.list().length<=0) return false;
		return true;
	}

	public void saveOrUpdate(IndexDocument document) throws Exception {
		Reader reader = null;
		IndexWriter writer = null;
		try {
			logger.debug("saveOrUpdate[" + document + "]");
			Document doc = new Document();
			// The id is indexed as one untokenized term so that delete can match it exactly with a
			// Term.
			doc.add(new Field(DOCUMENT_ID,document.getDocumentId(),Field.Store.YES,Field.Index.UN_TOKENIZED));
			if (SearchCondition.hasValue(document.getTopic())) {
				// Topic and type are added twice: tokenized for word search, and untokenized in
				// the _SORT field so that sorting uses the whole string.
				doc.add(new Field(DOCUMENT_TOPIC,document.getTopic(),Field.Store.YES,Field.Index.TOKENIZED));
				doc.add(new Field(DOCUMENT_TOPIC_SORT,document.getTopic(),Field.Store.YES,Field.Index.UN_TOKENIZED));
			}
			if (SearchCondition.hasValue(document.getType())) {
				doc.add(new Field(DOCUMENT_TYPE,document.getType(),Field.Store.YES,Field.Index.TOKENIZED));
				doc.add(new Field(DOCUMENT_TYPE_SORT,document.getType(),Field.Store.YES,Field.Index.UN_TOKENIZED));
			}
			if (SearchCondition.hasValue(document.getContent())) {
				doc.add(new Field(DOCUMENT_CONTENT,document.getContent(),Field.Store.YES,Field.Index.TOKENIZED));
			}
			if (SearchCondition.hasValue(document.getKeyword())) {
				doc.add(new Field(DOCUMENT_KEYWORD,document.getKeyword(),Field.Store.YES,Field.Index.TOKENIZED));
			}
			if (SearchCondition.hasValue(document.getIsActive())) {
				doc.add(new Field(DOCUMENT_IS_ACTIVE,document.getIsActive(),Field.Store.YES,Field.Index.TOKENIZED));
			}
			if (SearchCondition.hasValue(document.getDateStr())) {
				// The date string is untokenized, and search sorts on it as a whole string for
				// newest-first or oldest-first order.
				doc.add(new Field(DOCUMENT_DATE_STR,document.getDateStr(),Field.Store.YES,Field.Index.UN_TOKENIZED));
			}
			if (document.getAttachments()!=null) {
				// A Field built from a Reader is tokenized and not stored, so attachment text can
				// be searched but never comes back in results. The reader is consumed during
				// addDocument, which is why it is closed only in the finally block.
				doc.add(new Field(DOCUMENT_ATTACHMENT,
						reader=getTextExtractorService().extract(document.getAttachments())));
			}
			// Any earlier entry with this id is removed first so that the save replaces it.
			// Failures are ignored, which also covers the case where no index exists yet.
			try {
				delete(document.getDocumentId());
			} catch (Exception e) {}
			// The writer opens only after delete has closed its reader, because Lucene lets only
			// one of them modify the index at a time.
			writer = openIndexWriter();
			writer.addDocument(doc,new ICUAnalyzer(locale));
		} finally {
			try {reader.close();} catch (Exception ex) {}
			try {writer.close();} catch (Exception ex) {}
		}
	}

	/**
	 * Removes every document whose ID term equals documentId. If no document matches, nothing is
	 * removed and no error is raised.
	 */
	public void delete(String documentId) throws Exception {
		IndexReader reader = null;
		try {
			logger.debug("delete[" + documentId + "]");
			reader = openIndexReader();
			reader.deleteDocuments(new Term(DOCUMENT_ID,documentId));
		} finally {
			try {reader.close();} catch (Exception ex) {}
		}
	}

	protected void addQuery(BooleanQuery query,String field,Analyzer analyzer,String value,boolean isSynonym, String searchMode) throws Exception {
		addQuery(query,new String[]{field},analyzer,value,isSynonym,searchMode);
	}
	protected void addQuery(BooleanQuery query,String[] fields,Analyzer analyzer,String value,boolean isSynonym, String searchMode) throws Exception {
		// An empty value adds no clause, so a blank condition field does not narrow the search.
		if (SearchCondition.hasValue(value)) {
			while (value.startsWith("*")) value = value.substring(1);
			// Leading asterisks are stripped first, so "*abc" becomes "abc". A value that still
			// contains * or ? skips word splitting and falls through to one required clause,
			// parsed as typed.
			if (value.indexOf("*")>=0 || value.indexOf("?")>=0) {
			} else {
				//use word splitting for non-wildcard search only
				String[] words = ThaiStringUtil.getThaiWords(value,false);

				//split word into query
				if (IndexDocumentSearchCondition.MODE_ALL_WORDS.equals(searchMode)) {
					//for All words MUST
					for (int w=0;w<words.length;w++) {
						// All words mode: each split word becomes its own MUST clause on the main
						// query, so every word has to match.
						addQuery(query,fields,analyzer,words[w],isSynonym,BooleanClause.Occur.MUST);
					}
					return;
				}
				else if (IndexDocumentSearchCondition.MODE_ANY_WORDS.equals(searchMode)) {
					// Any words mode: the words become SHOULD clauses in one sub-query, and that
					// sub-query is itself required, so at least one word must match while the
					// other conditions still apply.
					BooleanQuery subQuery = new BooleanQuery();
						for (int w=0;w<words.length;w++) {
						addQuery(subQuery,fields,analyzer,words[w],isSynonym,BooleanClause.Occur.SHOULD);
					}
					query.add(subQuery,BooleanClause.Occur.MUST);
					
					return;
				}
				else if (IndexDocumentSearchCondition.MODE_EXACT_PHRASE.equals(searchMode)) {
					// Exact phrase: the value is quoted as typed, so it is split into the same
					// words as the indexed text and matches only where they stand together in order.
					value = "\"" + value + "\"";
				}
			}
			

			// Reached for wildcard values, exact phrases, and a null or unknown mode, as passed
			// for type and active status. The whole value becomes one required clause.
			addQuery(query,fields,analyzer,value,isSynonym,BooleanClause.Occur.MUST);
		} else {
			//don't include condition
		}
	}

	/**
	 * When isSynonym is set, the value is first expanded into the words returned by
	 * SynonymWordService. The result is then added as one clause with the given occur.
	 */
	protected void addQuery(BooleanQuery query,String[] fields,Analyzer analyzer,String value,boolean isSynonym,BooleanClause.Occur occur) throws Exception {
		String[] words = isSynonym ? SynonymWordService.getSynonymWords(value) : new String[]{value};
		// With one field and one word, the parsed query is added directly. Otherwise each field
		// and word pair becomes a SHOULD clause in a sub-query, so any field matching any word
		// satisfies it; the all-fields search with two synonyms yields eight such clauses.
		if (fields.length==1 && words.length==1) {
			query.add(new QueryParser(fields[0],analyzer).parse(words[0]),occur);
		} else {
			BooleanQuery subQuery = new BooleanQuery();
			for (int f=0;f<fields.length;f++) {
			    for (int w=0;w<words.length;w++) {
			        subQuery.add(new QueryParser(fields[f],analyzer).parse(words[w]),BooleanClause.Occur.SHOULD);
			    }
			}
			query.add(subQuery,occur);
		}
	}
	
	/**
	 * Returns a result marked as processed even when no index exists; in that case it has no data
	 * and no size set.
	 */
	public SearchResult search(IndexDocumentSearchCondition condition) throws Exception {
		SearchResult ret = new SearchResult();
		ret.setProcessed(true);
		if (!isHasIndex()) return ret;

		IndexReader reader = null;
		try {
			logger.debug("search[" + condition + "]");
			// Synonym expansion applies only when the flag is exactly "Y", and it is never used
			// for type or active status.
			boolean isSynonym = "Y".equals(condition.getIsSynonym());
			ICUAnalyzer analyzer = new ICUAnalyzer(locale);
			BooleanQuery query = new BooleanQuery();
			// Each filled-in condition is a required clause, so the conditions combine with AND.
			// The all value searches topic, content, keyword and attachment together.
			addQuery(query,DOCUMENT_TOPIC,analyzer,condition.getTopic(),isSynonym,condition.getSearchMode());
			addQuery(query,DOCUMENT_TYPE,analyzer,condition.getType(),false,null);
			addQuery(query,DOCUMENT_CONTENT,analyzer,condition.getContent(),isSynonym,condition.getSearchMode());
			addQuery(query,DOCUMENT_KEYWORD,analyzer,condition.getKeyword(),isSynonym,condition.getSearchMode());
			addQuery(query,DOCUMENT_IS_ACTIVE,analyzer,condition.getIsActive(),false,null);
			addQuery(query,DOCUMENT_ATTACHMENT,analyzer,condition.getAttachment(),isSynonym,condition.getSearchMode());
			addQuery(query,new String[]{DOCUMENT_TOPIC,DOCUMENT_CONTENT,DOCUMENT_KEYWORD,DOCUMENT_ATTACHMENT},analyzer,condition.getAll(),isSynonym,condition.getSearchMode());

            // reader is assigned here so that the finally block can close it.
            IndexSearcher searcher = new IndexSearcher(reader=openIndexReader());
            Sort sort = null;
        	// Newest is a descending sort on the date string and oldest is ascending. Alphabetical
        	// and category sort on the untokenized _SORT fields. Any other order value leaves sort
        	// null, and hits come back in relevance order.
        	if (IndexDocumentSearchCondition.ORDER_NEWEST.equals(condition.getOrderBy())) {
        		sort = new Sort(DOCUMENT_DATE_STR,true);
        	} else if (IndexDocumentSearchCondition.ORDER_OLDEST.equals(condition.getOrderBy())) {
        		sort = new Sort(DOCUMENT_DATE_STR);
        	} else if (IndexDocumentSearchCondition.ORDER_TOPIC.equals(condition.getOrderBy())) {
        		sort = new Sort(DOCUMENT_TOPIC_SORT);
        	} else if (IndexDocumentSearchCondition.ORDER_TYPE.equals(condition.getOrderBy())) {
        		sort = new Sort(DOCUMENT_TYPE_SORT);
        	}
			Hits hits = sort!=null ? searcher.search(query,sort) : searcher.search(query);
			logger.debug("searcher.search[query=" + query + ", sort=" + sort + "][" + hits.length() + "]");
			// The size is the total number of hits, not the length of the page.
			ret.setSize(hits.length());

			if (ret.getSize()==0) return ret;

			ArrayList lst = new ArrayList();
			// Copies one page of hits starting at position: with 25 hits, position 20 and page
			// size 10, hits 20 to 24 are returned.
			int pos = condition.getPosition();
			for (int h=0,rs=ret.getSize();h<condition.getPageSize() && h+pos<rs;h++) {
				IndexDocument document = new IndexDocument();
				Document doc = hits.doc(h+pos);
				// Only stored fields are copied back. Attachment text is not stored, so it is
				// never set on the result.
				document.setDocumentId(doc.get(DOCUMENT_ID));
				document.setTopic(doc.get(DOCUMENT_TOPIC));
				document.setType(doc.get(DOCUMENT_TYPE));
				document.setContent(doc.get(DOCUMENT_CONTENT));
				document.setKeyword(doc.get(DOCUMENT_KEYWORD));
				document.setIsActive(doc.get(DOCUMENT_IS_ACTIVE));
				document.setDateStr(doc.get(DOCUMENT_DATE_STR));
				lst.add(document);
			}
			ret.setData((BaseDomain[])lst.toArray(new BaseDomain[0]));
			return ret;
		} finally {
			try {reader.close();} catch (Exception ex) {}
		}
	}

	public boolean isEmpty() {
		// Counts the entries in the index directory; zero entries means the index is empty.
		int size = getIndexDirectory().list().length;
		if(size == 0) {
			return true;
		} else {
			return false;
		}
	}

}
