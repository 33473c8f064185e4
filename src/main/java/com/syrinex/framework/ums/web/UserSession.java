/*
 * Keeps what the application knows about a logged-in user for one HTTP session: identity fields,
 * note slots, the rights per page code, the menu and the node choices. The servlet container calls
 * valueBound and valueUnbound when the object is put into or taken out of a session, which adds it
 * to and removes it from a static list shared by all instances; every access to that list
 * synchronizes on the list itself. The session of the current thread sits in a thread-local made
 * by ThreadLocalServletFilter, written by setCurrentSession and read by currentUserSession.
 */
package com.syrinex.framework.ums.web;

import com.syrinex.framework.web.ThreadLocalServletFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.struts.util.LabelValueBean;

/**
 * The logged-in user of an HTTP session: who it is, the rights per page code and the menu. While
 * it is bound to an HTTP session it stands in the list of live sessions; the one of the current
 * request is held per thread.
 */
public class UserSession implements Serializable, HttpSessionBindingListener {
	private static final long serialVersionUID = 3036645815790186893L;

	private String login;
	private String realName;
	private String position;
	private String orgName;
	private String psnId;
	private String ipAddress;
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
	private long userId;
	private long orgId;
	private int personTypeRight;
	private UserSession superUserSession;
	private PageInfo currentPage;
	private MenuItem[] menuItems;
	private LabelValueBean[] nodeLabelValueBeans;

	/**
	 * The right bits of a page: create, update, delete, approve, print, process.
	 */
	public static final int[] RIGHTS = { 1, 2, 4, 8, 16, 32 };
	/**
	 * Labels line up with RIGHTS by index, so RIGHT_LABELS[i] names the bit RIGHTS[i]; both arrays
	 * must keep the same length and order.
	 */
	public static final String[] RIGHT_LABELS = { "เพิ่ม", "แก้ไข", "ลบ", "อนุมัติ", "พิมพ์", "ประมวลผล" };

	private static ThreadLocal currentSession = ThreadLocalServletFilter.newThreadLocal();
	/**
	 * Shared by every instance; entries are matched by identity, so two sessions of the same login
	 * stay two entries.
	 */
	private static List liveSessions = new ArrayList();

	public static UserSession currentUserSession() {
		return (UserSession)currentSession.get();
	}

	public static void setCurrentSession(UserSession userSession) {
		currentSession.set(userSession);
	}

	public static List listAllUserSession() {
		synchronized (liveSessions) {
			// Returns a copy made under the lock, so callers can iterate it while sessions are
			// bound and unbound without a ConcurrentModificationException.
			return new ArrayList(liveSessions);
		}
	}

	public static int getLoginSessionCount(String login) {
		int ret = 0;
		synchronized (liveSessions) {
			for (int s = 0; s < liveSessions.size(); s++) {
				// Counts the live sessions whose login equals the given one, e.g. one user logged
				// in from two browsers gives 2. Every session in the list must have its login set,
				// since equals is called on it.
				if (((UserSession)liveSessions.get(s)).getLogin().equals(login)) {
					ret++;
				}
			}
		}
		return ret;
	}

	public void valueBound(HttpSessionBindingEvent event) {
		synchronized (liveSessions) {
			// Runs when the container binds this object to an HTTP session.
			liveSessions.add(this);
		}
	}

	public void valueUnbound(HttpSessionBindingEvent event) {
		synchronized (liveSessions) {
			for (int s = 0; s < liveSessions.size(); s++) {
				// Compares with ==, not equals, and removes only the first matching entry before
				// stopping.
				if (liveSessions.get(s) == this) {
					liveSessions.remove(s);
					break;
				}
			}
		}
	}

	// page code -> right bits
	private Map rightMap = new HashMap();

	public void clearRight() {
		// After this checkRight fails for every page until addRight is called again.
		rightMap.clear();
	}

	/**
	 * Adds the right bits on a page to those it has; null gives the page with no bits (view only).
	 */
	public void addRight(String pageCode, Integer right) {
		Integer old = (Integer)rightMap.get(pageCode);
		// ORs the new bits into the old ones: a stored 1 (create) plus 4 (delete) gives 5. Bits
		// are never taken away here; only clearRight drops them.
		rightMap.put(pageCode, new Integer((old != null ? old.intValue() : 0) | (right != null ? right.intValue() : 0)));
	}

	public boolean checkRight(String pageCode) {
		// True for any page in the map, even one with no bits, so this tests view access alone.
		return rightMap.containsKey(pageCode);
	}

	/**
	 * Whether the page has every bit of right.
	 */
	public boolean checkRight(String pageCode, int right) {
		Integer bits = (Integer)rightMap.get(pageCode);
		// Every bit asked for must be set: a stored 5 with right 4 gives true, with right 6 (2|4)
		// false since bit 2 is missing. A page never added gives false.
		return bits != null && (bits.intValue() & right) == right;
	}

	public String[] getPageCodes() {
		// The page codes come in HashMap order, which is unspecified.
		return (String[])rightMap.keySet().toArray(new String[0]);
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getPsnId() {
		return psnId;
	}

	public void setPsnId(String psnId) {
		this.psnId = psnId;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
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

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getOrgId() {
		return orgId;
	}

	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}

	public int getPersonTypeRight() {
		return personTypeRight;
	}

	public void setPersonTypeRight(int personTypeRight) {
		this.personTypeRight = personTypeRight;
	}

	public UserSession getSuperUserSession() {
		return superUserSession;
	}

	public void setSuperUserSession(UserSession superUserSession) {
		this.superUserSession = superUserSession;
	}

	public PageInfo getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(PageInfo currentPage) {
		this.currentPage = currentPage;
	}

	public MenuItem[] getMenuItems() {
		return menuItems;
	}

	public void setMenuItems(MenuItem[] menuItems) {
		this.menuItems = menuItems;
	}

	public LabelValueBean[] getNodeLabelValueBeans() {
		return nodeLabelValueBeans;
	}

	public void setNodeLabelValueBeans(LabelValueBean[] nodeLabelValueBeans) {
		this.nodeLabelValueBeans = nodeLabelValueBeans;
	}
}
