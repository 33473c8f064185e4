package com.syrinex.framework.index.domain;

import com.syrinex.framework.search.SearchCondition;

import org.apache.struts.util.LabelValueBean;

/**
 * Represents search condition for searching indexed documents.
 * Multiple conditions will be AND. For example, 
 * if both topic and type present, both topic and type should be matched.
 */
public class IndexDocumentSearchCondition extends SearchCondition {

	/** Use to control serialization version of this search condition  */
	private static final long serialVersionUID = 5701822865148472791L;

	/** Search topic (document title)*/
	private String topic;
	/** Search type (document type)*/
	private String type;
	/** Search data content (document content)*/
	private String content;
	/** Search data keyword*/
	private String keyword;
	/** Search document attachments*/
	private String attachment;
	/** Search by all fields*/
	private String all;
	
	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getAll() {
		return all;
	}

	public void setAll(String all) {
		this.all = all;
	}

	private String isActive;
	
	/**
	 * Values are matched against the IS_ACTIVE field as given, without word splitting or synonyms.
	 */
	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	/**
	 * Only "Y" turns on synonym expansion for the text fields. Any other value, including null,
	 * leaves it off.
	 */
	private String isSynonym;

	public String getIsSynonym() {
		return isSynonym;
	}

	public void setIsSynonym(String isSynonym) {
		this.isSynonym = isSynonym;
	}

	/**
	 * One of the MODE_ constants. Any other value, including null, searches the text as a single
	 * query.
	 */
	private String searchMode;
	
	public String getSearchMode() {
		return searchMode;
	}

	public void setSearchMode(String searchMode) {
		this.searchMode = searchMode;
	}

	

	/**
	 * Search mode: all words
	 */
	public static final String MODE_ALL_WORDS = "ALL_WORDS";

	/**
	 * Search mode: any words
	 */
	public static final String MODE_ANY_WORDS = "ANY_WORDS";

	/**
	 * Search mode: exact phrase
	 */
	public static final String MODE_EXACT_PHRASE = "EXACT_PHASE";

	public static final LabelValueBean[] MODE_LABEL_VALUE_BEANS = new LabelValueBean[]{
		new LabelValueBean("All words",MODE_ALL_WORDS),
		new LabelValueBean("Any words",MODE_ANY_WORDS),
		new LabelValueBean("Exact Phrase",MODE_EXACT_PHRASE)
	};
	
	public LabelValueBean[] getSearchModeList() {
		return MODE_LABEL_VALUE_BEANS;
	}
	
	/**
	 * Compared with getOrderBy() to pick the sort. Any other value orders hits by relevance.
	 */
	public static final String ORDER_NEWEST = "NEWEST";
	public static final String ORDER_OLDEST = "OLDEST";
	public static final String ORDER_TOPIC = "TOPIC";
	public static final String ORDER_TYPE = "TYPE";
	public static final LabelValueBean[] ORDER_LABEL_VALUE_BEANS = new LabelValueBean[]{
			new LabelValueBean("Newest First", ORDER_NEWEST),
			new LabelValueBean("Oldest First", ORDER_OLDEST),
			new LabelValueBean("Alphabetical", ORDER_TOPIC),
			new LabelValueBean("Category", ORDER_TYPE)
	};
	public LabelValueBean[] getOrderByList() {
		return ORDER_LABEL_VALUE_BEANS;
	}
}
