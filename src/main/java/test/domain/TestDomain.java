package test.domain;

import com.syrinex.framework.domain.BaseDomain;

public class TestDomain extends BaseDomain {

	private static final long serialVersionUID = 1314643113797029843L;
	
	private String select;
	private String selectN;
	private String docNo;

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
		// The pipe is escaped because split takes a regex; null yields an empty array.
		return selectN != null ? selectN.split("\\|") : new String[0];
	}

	/**
	 * Joins with "|", so ["a","b"] becomes "a|b". Null input stores "", which getSelects reads
	 * back as one empty element.
	 */
	public void setSelects(String[] selects) {
		String select = "";
		if (selects != null) {
			for (int i=0; i<selects.length; i++) {
				select += (i > 0 ? "|" : "") + selects[i];
			}
		}
		this.selectN = select;
	}
	
	
}
