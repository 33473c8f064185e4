/*
 * Struts action for maintaining user accounts. It loads a user into UserForm, lets the page edit
 * roles, attached nodes, the linked person and the password, and copies the edits back before the
 * base class saves. setFormData picks one of two role layouts from isUserNodeRole: rows per
 * attached node, or one flat list. In both layouts it builds the checkbox rows from roleList,
 * which init fills first, and doSave reads them back by position. The action also lists live
 * sessions, lets a permitted user act as another user, and switches the active flag of users
 * picked from the search result.
 */
package com.syrinex.framework.ums.struts;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.struts.BaseDomainAction;
import com.syrinex.framework.ums.authen.AuthenModel;
import com.syrinex.framework.ums.domain.UmsNode;
import com.syrinex.framework.ums.domain.UmsRole;
import com.syrinex.framework.ums.domain.UmsUser;
import com.syrinex.framework.ums.domain.UmsUserCondition;
import com.syrinex.framework.ums.domain.UmsUserNode;
import com.syrinex.framework.ums.domain.UmsUserNodeRole;
import com.syrinex.framework.ums.domain.UmsUserRole;
import com.syrinex.framework.ums.web.UserSession;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Details of the class <code>UserAction</code>.
 */
public class UserAction extends BaseDomainAction
{
	protected SearchCondition getNewSearchCondition(ActionMapping actionMapping, ActionForm actionForm)
	{
		// The cast holds only when the base class builds a UmsUserCondition for this mapping. The
		// flag copies the service's node-role mode into the condition.
		UmsUserCondition condition = (UmsUserCondition)super.getNewSearchCondition(actionMapping, actionForm);
		condition.setUserNodeRole(getUserManagementService().isUserNodeRole());
		return condition;
	}

	public ActionForward doSave(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response)
	{
		UserForm form = (UserForm)actionForm;
		
		try
		{
			UmsUser user = (UmsUser)form.getFormData();
			
			// Only a new user takes password1 here; this method leaves an existing user's stored
			// password as it is.
			if (user.isNew())
			{
				user.setPassword(form.getPassword1());
			}
			
			// The user's flat roles are rebuilt from the checkboxes on every save, so an unticked
			// role is dropped. When the form carries no flat role rows, the list ends up empty.
			user.getUserRoleList().clear();
			
			if (form.getUserRoleList() != null)
			{
				int rs = form.getUserRoleList().size();
				for (int r=0; r<rs; r++)
				{
					UserForm.UserRole urole = (UserForm.UserRole)form.getUserRoleList().get(r);
					// A ticked box arrives as Y and reset clears every box to null first, so any
					// other value counts as unticked.
					if ("Y".equals(urole.getIsSelect()))
					{
						user.getUserRoleList().add(new UmsUserRole(urole.getRole()));
					}
				}
			}
			
			if (form.getUserNodeList() != null)
			{
				int ns = form.getUserNodeList().size();
				for (int n=0; n<ns; n++)
				{
					// Form node rows and user nodes are matched by position, so the two lists must
					// keep the same order and length. addUserNode and doDeleteUserNode change both
					// together for this reason.
					UmsUserNode userNode = (UmsUserNode)user.getUserNodeList().get(n);
					userNode.getUserNodeRoleList().clear();
					
					UserForm.UserNode unode = (UserForm.UserNode)form.getUserNodeList().get(n);
					
					int rs = unode.getUserRoleList().size();
					for (int r=0; r<rs; r++)
					{
						UserForm.UserRole urole = (UserForm.UserRole)unode.getUserRoleList().get(r);
						if ("Y".equals(urole.getIsSelect()))
						{
							userNode.getUserNodeRoleList().add(new UmsUserNodeRole(urole.getRole()));
						}
					}
				}
			}
			
			// Turns the edited right strings back into the user's rights, the reverse of
			// setRightStrsFromRight in setFormData.
			user.setRightFromRightStrs();
		}
		catch (Exception ex)
		{
			// On failure the form is shown again and the base save is never reached.
			processException(actionMapping, actionForm, request, response, ex);
			return form(actionMapping, actionForm, request, response);
		}
		
		return super.doSave(actionMapping, actionForm, request, response);
	}

	protected void setFormData(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response, BaseDomain domain)
	{
		super.setFormData(actionMapping, actionForm, request, response, domain);
		
		UserForm form = (UserForm)actionForm;
		
		UmsUser user = (UmsUser)domain;
		
		// Rows follow roleList order, which is by code with auto roles removed. Each node, or the
		// flat list, gets one row per role, ticked with Y when the user already holds that role.
		UmsRole[] roles = (UmsRole[])form.getRoleList().toArray(new UmsRole[0]);
		// accessed only for the side effect of the call
		user.getUserRoleList().size();
		// Node mode fills only userNodeList and flat mode only userRoleList. doSave and reset skip
		// a list that is null.
		if (getUserManagementService().isUserNodeRole())
		{
			form.setUserNodeList(new ArrayList());
			
			int ns = user.getUserNodeList().size();
			for (int n=0; n<ns; n++)
			{
				UmsUserNode userNode = (UmsUserNode)user.getUserNodeList().get(n);
				
				UserForm.UserNode unode = new UserForm.UserNode();
				unode.setUserNode(userNode);
				
				for (int r=0; r<roles.length; r++)
				{
					UserForm.UserRole urole = new UserForm.UserRole();
					urole.setRole(roles[r]);
					urole.setIsSelect(userNode.hasRole(roles[r])? "Y": null);
					
					unode.getUserRoleList().add(urole);
				}
				
				form.getUserNodeList().add(unode);
			}
		}
		else
		{
			form.setUserRoleList(new ArrayList());
			
			for (int r=0; r<roles.length; r++)
			{
				UserForm.UserRole urole = new UserForm.UserRole();
				urole.setRole(roles[r]);
				urole.setIsSelect(user.hasRole(roles[r])? "Y": null);
				
				form.getUserRoleList().add(urole);
			}
		}
		
		user.setRightStrsFromRight();
		
		// psnId is null when no person is linked.
		form.setPsnId(user.getPerson() != null? user.getPerson().getPsnId(): null);
	}
	
	public void init(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response)
	{
		super.init(actionMapping, actionForm, request, response);
		
		UserForm form = (UserForm)actionForm;
		
		try
		{
			// Roles load sorted by code. The loop removes each role whose isAuto is Y and steps r
			// back, so the role shifted into slot r is still checked. With [auto A, B], A is
			// removed at r=0, r drops to -1, and the next pass reads B at 0.
			form.setRoleList(getService(actionMapping).listBaseDomain(UmsRole.class, "o.code"));
			
			for (int r=0; r<form.getRoleList().size(); r++)
			{
				if ("Y".equals(((UmsRole)form.getRoleList().get(r)).getIsAuto()))
				{
					form.getRoleList().remove(r--);
				}
			}
			
			AuthenModel authenModel = getUserManagementService().getAuthenModel();
			// When no authentication model is returned, password changes are allowed.
			form.setCanChangePassword(authenModel == null || authenModel.isCanChangePassword());
		}
		catch (Exception ex)
		{
			processException(actionMapping, actionForm, request, response, ex);
		}
	}

	/**
	 * Adds the node to the user and, in node mode, a matching form row with one unticked box per
	 * role. This keeps the two lists parallel for doSave.
	 */
	private void addUserNode(UserForm form, UmsUserNode userNode)
	{
		UmsUser user = (UmsUser)form.getFormData();
		
		user.getUserNodeList().add(userNode);
		
		if (form.getUserNodeList() != null)
		{
			UserForm.UserNode unode = new UserForm.UserNode();
			unode.setUserNode(userNode);
			
			UmsRole[] roles = (UmsRole[])form.getRoleList().toArray(new UmsRole[0]);
			
			for (int r=0; r<roles.length; r++)
			{
				UserForm.UserRole urole = new UserForm.UserRole();
				urole.setRole(roles[r]);
				
				unode.getUserRoleList().add(urole);
			}
			
			form.getUserNodeList().add(unode);
		}
	}
	
	public ActionForward setPerson(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response)
	{
		UserForm form = (UserForm)actionForm;
		
		try
		{
			UmsUser user = (UmsUser)form.getFormData();
			
			// A psnId replaces the linked person and drops every attached node; the person's own
			// node, if there is one, becomes the only one. An empty psnId only unlinks the person
			// and keeps the nodes.
			if (SearchCondition.hasValue(form.getPsnId()))
			{
				user.getUserNodeList().clear();
				if (form.getUserNodeList() != null)
				{
					form.getUserNodeList().clear();
				}
				
				user.setPerson(getUserManagementService().getPersonByPsnId(form.getPsnId()));
				
				if (user.getPerson() != null)
				{
					if (user.getPerson().getNode() != null)
					{
						UmsUserNode userNode = new UmsUserNode(user.getPerson().getNode());
						
						addUserNode(form, userNode);
					}
				}
				else
				{
					// Shown when no person matches the psnId; the user is then left with no person
					// and no nodes.
					setMessage(actionMapping, actionForm, request, response
							, "ไม่พบเลขประจำตัวประชาชน "+form.getPsnId()+" ในระบบ");
				}
			}
			else
			{
				user.setPerson(null);
			}
		}
		catch (Exception ex)
		{
			processException(actionMapping, actionForm, request, response, ex);
		}
		
		return form(actionMapping, actionForm, request, response);
	}
	
	public ActionForward goPassword(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response)
	{
		return actionMapping.findForward("password");
	}
	
	public ActionForward setPassword(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response)
	{
		UserForm form = (UserForm)actionForm;
		try
		{
			// Without password-change permission the form is shown again, and without update
			// rights the login page is returned. Both checks run before anything is saved.
			if (!form.isCanChangePassword()) return form(actionMapping, actionForm, request, response);
			
			if (!form.isCanUpdate()) return actionMapping.findForward("login");
			
			UmsUser user = (UmsUser)form.getFormData();
			
			// No current password is passed; the new value comes from password1.
			getUserManagementService().saveUserPassword(user.getLogin(), null, form.getPassword1());
			
			setMessage(actionMapping, actionForm, request, response, getResponseMessageManager().getMessage("00001"));
			
			saveUsageLog(actionMapping, actionForm,request, response, null);
		}
		catch (Exception ex)
		{
			processException(actionMapping, actionForm, request, response, ex);
		}
		
		return list(actionMapping, actionForm, request, response);
	}
	
	public ActionForward doAddUserNode(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response)
	{
		UserForm form = (UserForm)actionForm;
		
		try
		{
			UmsUser user = (UmsUser)form.getFormData();
			
			if (SearchCondition.hasValue(form.getAddNodeId()))
			{
				// A non-numeric node id throws here and goes to processException. A node already
				// attached is not added twice.
				UmsNode node = (UmsNode)getService(actionMapping).loadBaseDomain(Long.valueOf(form.getAddNodeId()),
						UmsNode.class);
				
				if (!user.hasUserNode(node))
				{
					UmsUserNode userNode = new UmsUserNode(node);
					
					addUserNode(form, userNode);
				}
			}
		}
		catch (Exception ex)
		{
			processException(actionMapping, actionForm, request, response, ex);
		}
		
		return form(actionMapping, actionForm, request, response);
	}
	
	public ActionForward doDeleteUserNode(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response)
	{
		UserForm form = (UserForm)actionForm;
		try
		{
			UmsUser user = (UmsUser)form.getFormData();
			
			String[] dinds = request.getParameterValues("delete_ind");
			// Indexes are applied from the last submitted to the first. With 1 and 3, index 3 is
			// removed first, so index 1 still points at the same node. This relies on the indexes
			// arriving in ascending order.
			for (int i=0; dinds != null && i<dinds.length; i++)
			{
				user.getUserNodeList().remove(Integer.parseInt(dinds[dinds.length - i - 1]));
				if (form.getUserNodeList() != null)
				{
					form.getUserNodeList().remove(Integer.parseInt(dinds[dinds.length - i - 1]));
				}
			}
		}
		catch (Exception ex)
		{
			processException(actionMapping, actionForm, request, response, ex);
		}
		
		return form(actionMapping, actionForm, request, response);
	}
	
	public ActionForward listUserSession(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response)
	{
		UserForm form = (UserForm)actionForm;
		
		form.setUserSessionList(UserSession.listAllUserSession());
		
		return actionMapping.findForward("session");
	}
	
	public ActionForward doLoginAs(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response)
	{
		UserForm form = (UserForm)actionForm;
		
		try
		{
			// Without process rights the login page is returned.
			if (!form.isCanProcess()) return actionMapping.findForward("login");
			
			UmsUser user = (UmsUser)form.getFormData();
			
			UserSession userSession = getUserManagementService().getUserSessionByLogin(user.getLogin());
			
			// The chosen user's session keeps the caller's session as its super-user session and
			// takes the caller's IP. Its menus are then loaded before it replaces the user session
			// stored in the HTTP session.
			userSession.setSuperUserSession(getUserSession(request));
			userSession.setIpAddress(request.getRemoteAddr());
			
			getUserManagementService().loadMenuItems(userSession);
			
			saveUsageLog(actionMapping, actionForm,request, response, "login="+user.getLogin());			
			
			request.getSession().setAttribute("UserSession_SESSION_KEY", userSession);
				
			return actionMapping.findForward("home");
		}
		catch (Exception ex)
		{
			processException(actionMapping, actionForm, request, response, ex);
		}
		
		return form(actionMapping, actionForm, request, response);
	}
	
	public ActionForward doEnableUsers(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response)
	{
		UserForm form = (UserForm)actionForm;
		try
		{
			String[] sinds = request.getParameterValues("status_ind");
			
			if (sinds != null)
			{
				String[] uids = new String[sinds.length];
				for (int i=0; i<sinds.length; i++)
				{
					// Each status_ind value is a position in the current search result, mapped
					// here to that user's id. An index outside the result throws and goes to
					// processException.
					uids[i] = String.valueOf(form.getSearchResult().getData()[Integer.parseInt(sinds[i])].getId());
				}
				
				getUserManagementService().saveUsersActive(uids, "Y");
			}
		}
		catch (Exception ex)
		{
			processException(actionMapping, actionForm, request, response, ex);
		}
		return list(actionMapping, actionForm, request, response);
	}
	
	public ActionForward doDisableUsers(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response)
	{
		UserForm form = (UserForm)actionForm;
		try
		{
			String[] sinds = request.getParameterValues("status_ind");
			
			if (sinds != null)
			{
				String[] uids = new String[sinds.length];
				for (int i=0; i<sinds.length; i++)
				{
					// Same mapping as doEnableUsers, but the active flag is set to N.
					uids[i] = String.valueOf(form.getSearchResult().getData()[Integer.parseInt(sinds[i])].getId());
				}
				
				getUserManagementService().saveUsersActive(uids, "N");
			}
		}
		catch (Exception ex)
		{
			processException(actionMapping, actionForm, request, response, ex);
		}
		return list(actionMapping, actionForm, request, response);
	}
}
