/*
 * Reuses UserAction but makes its list step show the live user sessions instead of the user
 * search.
 */
package com.syrinex.framework.ums.struts;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Details of the class <code>UserSessionAction</code>.
 */
public class UserSessionAction extends UserAction
{
	/**
	 * Every path that returns list, such as after setPassword, lands on the session page.
	 */
	public ActionForward list(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response)
	{
		return listUserSession(actionMapping, actionForm, request, response);
	}
}
