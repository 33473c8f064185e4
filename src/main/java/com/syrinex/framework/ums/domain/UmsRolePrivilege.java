/*
 * Holds one role's right on one page as a bit mask, and mirrors it as one "Y" or "" form value per
 * entry of UserSession.RIGHTS so a form can edit each right on its own; setRightStrsFromRight
 * fills the values from the mask, setRightFromRightStrs rebuilds the mask from them.
 */
package com.syrinex.framework.ums.domain;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.struts.FormValue;
import com.syrinex.framework.ums.web.UserSession;

public class UmsRolePrivilege  extends BaseDomain {
	private static final long serialVersionUID = 3057389537848264109L;
	private UmsPage page;
	private UmsRole role;
	private Integer right;
	public UmsPage getPage() {
		return page;
	}
	public void setPage(UmsPage page) {
		this.page = page;
	}
	public UmsRole getRole() {
		return role;
	}
	public void setRole(UmsRole role) {
		this.role = role;
	}
	public Integer getRight() {
		return right;
	}
	public void setRight(Integer right) {
		this.right = right;
	}
	
	/**
	 * Index r pairs with UserSession.RIGHTS[r]; the constructor fills each slot, so a new object
	 * has no null entries for the converters.
	 */
	private FormValue rightVals[] = new FormValue[UserSession.RIGHTS.length];

	public UmsRolePrivilege() {
		super();
		for (int r = 0; r < UserSession.RIGHTS.length; r++) {
			rightVals[r] = new FormValue();
		}
	}
	
	public FormValue[] getRightVals() {
		return rightVals;
	}
	
	public void setRightVals(FormValue[] rightVals) {
		this.rightVals = rightVals;
	}

	public void setRightFromRightStrs() {
		int right = 0;
		for (int r = 0; r < UserSession.RIGHTS.length; r++) {
			// Anything but "Y" counts as unset; if RIGHTS were {1,2,4} and the values Y,"",Y, the
			// mask would be 1|4 = 5.
			if ("Y".equals(getRightVals()[r].getValue())) {
				right |= UserSession.RIGHTS[r];
			}
		}
		setRight(new Integer(right));
	}
	public void setRightStrsFromRight() {
		for (int r = 0; r < UserSession.RIGHTS.length; r++) {
			// A slot is "Y" only when all bits of that right are in the mask; a null right clears
			// every slot.
			getRightVals()[r].setValue(getRight() != null && (getRight().intValue() & UserSession.RIGHTS[r]) == UserSession.RIGHTS[r] ? "Y" : "");
		}
	}

}
