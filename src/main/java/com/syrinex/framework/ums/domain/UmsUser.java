/*
 * Holds one login account with its password data, login history, expiry date and links to a
 * person, to nodes and to roles. The person type rights live in personTypeRight as an int bit mask
 * and, for the edit form, in one FormValue slot per entry of UserSession.RIGHTS.
 * setRightStrsFromRight fills the slots from the mask before a form is shown, and
 * setRightFromRightStrs rebuilds the mask from the slots after a submit, so the two must be called
 * in that order around an edit. Convenience getters read the person and its node without failing
 * on null links.
 */
package com.syrinex.framework.ums.domain;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.constant.LabelValueConstant;
import com.syrinex.framework.struts.FormValue;
import com.syrinex.framework.ums.web.UserSession;
import com.syrinex.framework.util.FormatUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A user who logs in: the login, the encoded password and its history, the person, the roles
 * (or the roles per node), the login results and the person type rights.
 */
public class UmsUser extends BaseDomain {
	private static final long serialVersionUID = 7193382410683136913L;

	private String login;
	private String password;
	/**
	 * New users start active ("Y").
	 */
	private String isActive = "Y";
	private Date lastChangePassword;
	/**
	 * The date the account runs to; getToDateStr and setToDateStr convert it to and from text.
	 */
	private Date toDate;
	private Date lastLoginSuccess;
	private Date lastLoginFailed;
	/**
	 * An int, so a new user starts at 0 failed logins.
	 */
	private int loginFailedCount;
	/**
	 * A bit mask: each bit set means one entry of UserSession.RIGHTS is granted. It is null until
	 * set.
	 */
	private Integer personTypeRight;
	private String note1;
	private String note2;
	private String note3;
	private String note4;
	private String note5;
	private String note6;
	private String note7;
	private String note8;
	private String note9;
	private String note10;
	private UmsPerson person;
	/**
	 * All three lists start empty, not null, so the loops in hasRole and hasUserNode can run on a
	 * new user.
	 */
	private List passwordHistoryList = new ArrayList();
	private List userNodeList = new ArrayList();
	private List userRoleList = new ArrayList();

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public Date getLastChangePassword() {
		return lastChangePassword;
	}

	public void setLastChangePassword(Date lastChangePassword) {
		this.lastChangePassword = lastChangePassword;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public Date getLastLoginSuccess() {
		return lastLoginSuccess;
	}

	public void setLastLoginSuccess(Date lastLoginSuccess) {
		this.lastLoginSuccess = lastLoginSuccess;
	}

	public Date getLastLoginFailed() {
		return lastLoginFailed;
	}

	public void setLastLoginFailed(Date lastLoginFailed) {
		this.lastLoginFailed = lastLoginFailed;
	}

	public int getLoginFailedCount() {
		return loginFailedCount;
	}

	public void setLoginFailedCount(int loginFailedCount) {
		this.loginFailedCount = loginFailedCount;
	}

	public Integer getPersonTypeRight() {
		return personTypeRight;
	}

	public void setPersonTypeRight(Integer personTypeRight) {
		this.personTypeRight = personTypeRight;
	}

	public String getNote1() {
		return note1;
	}

	public void setNote1(String note1) {
		this.note1 = note1;
	}

	public String getNote2() {
		return note2;
	}

	public void setNote2(String note2) {
		this.note2 = note2;
	}

	public String getNote3() {
		return note3;
	}

	public void setNote3(String note3) {
		this.note3 = note3;
	}

	public String getNote4() {
		return note4;
	}

	public void setNote4(String note4) {
		this.note4 = note4;
	}

	public String getNote5() {
		return note5;
	}

	public void setNote5(String note5) {
		this.note5 = note5;
	}

	public String getNote6() {
		return note6;
	}

	public void setNote6(String note6) {
		this.note6 = note6;
	}

	public String getNote7() {
		return note7;
	}

	public void setNote7(String note7) {
		this.note7 = note7;
	}

	public String getNote8() {
		return note8;
	}

	public void setNote8(String note8) {
		this.note8 = note8;
	}

	public String getNote9() {
		return note9;
	}

	public void setNote9(String note9) {
		this.note9 = note9;
	}

	public String getNote10() {
		return note10;
	}

	public void setNote10(String note10) {
		this.note10 = note10;
	}

	public UmsPerson getPerson() {
		return person;
	}

	public void setPerson(UmsPerson person) {
		this.person = person;
	}

	public List getPasswordHistoryList() {
		return passwordHistoryList;
	}

	public void setPasswordHistoryList(List passwordHistoryList) {
		this.passwordHistoryList = passwordHistoryList;
	}

	public List getUserNodeList() {
		return userNodeList;
	}

	public void setUserNodeList(List userNodeList) {
		this.userNodeList = userNodeList;
	}

	public List getUserRoleList() {
		return userRoleList;
	}

	public void setUserRoleList(List userRoleList) {
		this.userRoleList = userRoleList;
	}

	/**
	 * One slot per entry of UserSession.RIGHTS, in the same order, so slot r always stands for
	 * RIGHTS[r].
	 */
	private FormValue personTypeRightVals[] = new FormValue[UserSession.RIGHTS.length];

	/**
	 * Fills every slot, so the form and both conversion methods never meet a null FormValue.
	 */
	public UmsUser() {
		for (int r = 0; r < personTypeRightVals.length; r++) {
			personTypeRightVals[r] = new FormValue();
		}
	}

	public FormValue[] getPersonTypeRightVals() {
		return personTypeRightVals;
	}

	/**
	 * The person type rights from the "Y" values of the form.
	 */
	public void setRightFromRightStrs() {
		// Starts from 0 and ORs in each right whose slot holds exactly "Y". If RIGHTS held 1, 2
		// and 4 and slots 0 and 2 held "Y", right would be 1|4 = 5.
		int right = 0;
		for (int r = 0; r < UserSession.RIGHTS.length; r++) {
			if ("Y".equals(personTypeRightVals[r].getValue())) {
				right |= UserSession.RIGHTS[r];
			}
		}
		// Always stores a non-null Integer, 0 when no slot holds "Y".
		setPersonTypeRight(new Integer(right));
	}

	public void setRightStrsFromRight() {
		for (int r = 0; r < UserSession.RIGHTS.length; r++) {
			// A slot gets "Y" only when all bits of that right are set in the mask, else "". With
			// a mask of 5 and RIGHTS 1, 2 and 4, the slots become "Y", "" and "Y"; a null mask
			// clears every slot.
			personTypeRightVals[r].setValue(getPersonTypeRight() != null && (getPersonTypeRight().intValue() & UserSession.RIGHTS[r]) == UserSession.RIGHTS[r] ? "Y" : "");
		}
	}

	public String getPersonName() {
		// These three getters return null instead of failing when the person, or its node, is
		// missing.
		return getPerson() != null ? getPerson().getName() : null;
	}

	public String getPersonPosition() {
		return getPerson() != null ? getPerson().getPosition() : null;
	}

	public String getPersonNodeName() {
		return getPerson() != null && getPerson().getNode() != null ? getPerson().getNode().getName() : null;
	}

	public boolean hasRole(UmsRole role) {
		for (int r = 0; r < getUserRoleList().size(); r++) {
			// Compares each UmsUserRole's role to the given one with equals, so every entry must
			// hold a role; the first match ends the loop.
			if (((UmsUserRole)getUserRoleList().get(r)).getRole().equals(role)) {
				return true;
			}
		}
		return false;
	}

	public boolean hasUserNode(UmsNode node) {
		for (int n = 0; n < getUserNodeList().size(); n++) {
			// Same search as hasRole, over the user's node links.
			if (((UmsUserNode)getUserNodeList().get(n)).getNode().equals(node)) {
				return true;
			}
		}
		return false;
	}

	public String getToDateStr() {
		// Converts through FormatUtil; setToDateStr parses the text back the same way.
		return FormatUtil.formatDate(getToDate());
	}

	public void setToDateStr(String str) {
		setToDate(FormatUtil.parseDate(str));
	}

	public String getIsActiveLabel() {
		return LabelValueConstant.getIsActiveLabel(getIsActive());
	}
}
