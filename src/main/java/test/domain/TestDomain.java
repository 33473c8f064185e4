/*
 * Domain bean for a test record, stored through BaseDomain, that can turn itself into an
 * IndexDocument for search indexing. Besides its plain properties it offers string views of the
 * date and amount, formatted and parsed through FormatUtil. It also offers an array view of a
 * multi-select, which is stored in selectN as one pipe-separated string.
 */
package test.domain;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.index.domain.IndexDocument;
import com.syrinex.framework.index.domain.IndexDocumentAdaptor;
import com.syrinex.framework.util.FormatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TestDomain extends BaseDomain implements IndexDocumentAdaptor {

	private static final long serialVersionUID = 1314643113797029843L;
	
	private String select;
	/**
	 * Holds the multi-select values joined by "|"; getSelects and setSelects read and write it as
	 * an array.
	 */
	private String selectN;
	private String docNo;
	private String code;
	private Date testDate;
	private Double amount;
	private String description;
	private String html;
	private String secret;
	private String lookupValue;
	private String isActive;
	private String fileId;

	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}

	public String getSelectN() {
		return selectN;
	}

	public void setSelectN(String selectN) {
		this.selectN = selectN;
	}

	public String getDocNo() {
		return docNo;
	}

	public void setDocNo(String docNo) {
		this.docNo = docNo;
	}

	public String[] getSelects() {
		// The pipe is escaped because split takes a regular expression; a null field gives an
		// empty array, but an empty string gives one empty element.
		return selectN != null ? selectN.split("\\|") : new String[0];
	}

	public void setSelects(String[] selects) {
		// Null input stores an empty string rather than null, so a later getSelects returns one
		// empty element.
		String select = "";
		if (selects != null) {
			for (int i=0; i<selects.length; i++) {
				// Example: {"1", "3"} becomes "1|3"; a value that itself contains "|" comes back
				// as two values.
				select += (i > 0 ? "|" : "") + selects[i];
			}
		}
		this.selectN = select;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Date getTestDate() {
		return testDate;
	}

	public void setTestDate(Date testDate) {
		this.testDate = testDate;
	}

	public String getTestDateStr() {
		return FormatUtil.formatDate(getTestDate());
	}

	/**
	 * Both string setters go through the typed setters, so testDate and amount remain the only
	 * stored values.
	 */
	public void setTestDateStr(String s) {
		setTestDate(FormatUtil.parseDate(s));
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getAmountStr() {
		return FormatUtil.formatNumber(getAmount());
	}

	public void setAmountStr(String s) {
		setAmount(FormatUtil.parseNumber(s));
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getLookupValue() {
		return lookupValue;
	}

	public void setLookupValue(String lookupValue) {
		this.lookupValue = lookupValue;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	/**
	 * The code is the topic, the description the content and the document number the keyword; the
	 * date sorts as yyyyMMdd text.
	 */
	public IndexDocument toIndexDocument() {
		IndexDocument document = new IndexDocument();
		// The id is prefixed with the type name; for example, id 42 gives "TestDomain-42".
		document.setDocumentId("TestDomain-" + getId());
		document.setType("TestDomain");
		document.setTopic(code);
		document.setContent(description);
		document.setKeyword(docNo);
		document.setIsActive(isActive);
		// A new SimpleDateFormat is made on each call, and a null date leaves the date string
		// null.
		document.setDateStr(testDate != null ? new SimpleDateFormat("yyyyMMdd").format(testDate) : null);
		return document;
	}
}
