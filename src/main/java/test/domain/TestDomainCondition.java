package test.domain;

import com.syrinex.framework.search.SearchCondition;

/**
 * Search Condition for the sample records: by document number (part of it), select and code.
 */
public class TestDomainCondition extends SearchCondition {
	private static final long serialVersionUID = -4781027351672836410L;

	private String docNo;
	private String select;
	private String code;

	public String getDocNo() {
		return docNo;
	}

	public void setDocNo(String docNo) {
		this.docNo = docNo;
	}

	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDocNoLikeField() {
		return "docNo";
	}
}
