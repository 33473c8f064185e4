/*
 * Struts form for the user page. It carries the linked person id, the password fields, the node id
 * to add, the role catalogue and the checkbox rows that UserAction builds and reads. UserRole is
 * one checkbox, a role whose isSelect is Y or null, and UserNode groups such rows for one attached
 * node. UserAction fills userRoleList or userNodeList, depending on the role mode.
 */
package com.syrinex.framework.ums.struts;

import com.syrinex.framework.struts.BaseForm;
import com.syrinex.framework.ums.domain.UmsRole;
import com.syrinex.framework.ums.domain.UmsUser;
import com.syrinex.framework.ums.domain.UmsUserNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * Details of the class <code>UserForm</code>.
 */
public class UserForm extends BaseForm
{
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -1203912786926651401L;

	public static class UserRole implements Serializable
	{
		private static final long serialVersionUID = 4328513924469987729L;

		private UmsRole role;
		/**
		 * Y when ticked, null otherwise.
		 */
		private String isSelect;
		
		public UmsRole getRole()
		{
			return role;
		}
		public void setRole(UmsRole role)
		{
			this.role = role;
		}
		public String getIsSelect()
		{
			return isSelect;
		}
		public void setIsSelect(String isSelect)
		{
			this.isSelect = isSelect;
		}
	}
	
	public static class UserNode implements Serializable
	{
		private static final long serialVersionUID = -1760280470257729522L;

		private UmsUserNode userNode;
		/**
		 * Starts empty so rows can be added right after construction.
		 */
		private List userRoleList = new ArrayList();
		
		public UmsUserNode getUserNode()
		{
			return userNode;
		}
		public void setUserNode(UmsUserNode userNode)
		{
			this.userNode = userNode;
		}
		public List getUserRoleList()
		{
			return userRoleList;
		}
		public void setUserRoleList(List userRoleList)
		{
			this.userRoleList = userRoleList;
		}
	}
	
	private String psnId;
	
	private String password0;
	private String password1;
	private String password2;
	private String addNodeId;

	/**
	 * All roles except auto roles, in code order; row order in both checkbox lists follows it.
	 */
	private List roleList;
	
	private List userRoleList;
	private List userNodeList;
	
	private List userSessionList;

	/**
	 * Set by init; when false, setPassword saves nothing.
	 */
	private boolean canChangePassword;

	public UserForm()
	{
	}

	public String getPsnId()
	{
		return psnId;
	}

	public void setPsnId(String psnId)
	{
		this.psnId = psnId;
	}
	
	public String getPassword0()
	{
		return password0;
	}

	public void setPassword0(String password0)
	{
		this.password0 = password0;
	}

	public String getPassword1()
	{
		return password1;
	}

	public void setPassword1(String password1)
	{
		this.password1 = password1;
	}

	public String getPassword2()
	{
		return password2;
	}

	public void setPassword2(String password2)
	{
		this.password2 = password2;
	}
	
	public List getRoleList()
	{
		return roleList;
	}

	public void setRoleList(List roleList)
	{
		this.roleList = roleList;
	}
	
	public List getUserRoleList() {
		return userRoleList;
	}

	public void setUserRoleList(List userRoleList) {
		this.userRoleList = userRoleList;
	}

	public List getUserNodeList()
	{
		return userNodeList;
	}

	public void setUserNodeList(List userNodeList)
	{
		this.userNodeList = userNodeList;
	}
	
	public List getUserSessionList()
	{
		return userSessionList;
	}

	public void setUserSessionList(List userSessionList)
	{
		this.userSessionList = userSessionList;
	}

	public String getAddNodeId()
	{
		return addNodeId;
	}

	public void setAddNodeId(String addNodeId)
	{
		this.addNodeId = addNodeId;
	}

	/**
	 * A browser sends nothing for an unticked checkbox, so every isSelect is cleared before Struts
	 * fills in the request values. Without this, a box unticked on the page would keep its old Y.
	 * The user's person type right values are also reset before population.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		super.reset(mapping, request);
		
		if (userRoleList != null)
		{
			int rs = userRoleList.size();
			for (int r=0; r<rs; r++)
			{
				UserRole urole = (UserRole)userRoleList.get(r);
				urole.setIsSelect(null);
			}
		}
		
		if (userNodeList != null)
		{
			int ns = userNodeList.size();
			for (int n=0; n<ns; n++)
			{
				UserNode unode = (UserNode)userNodeList.get(n);
				
				int rs = unode.getUserRoleList().size();
				for (int r=0; r<rs; r++)
				{
					UserRole urole = (UserRole)unode.getUserRoleList().get(r);
					urole.setIsSelect(null);
				}
			}
		}
		
		UmsUser user = (UmsUser)getFormData();
		if (user != null)
		{
			for (int i=0; i<user.getPersonTypeRightVals().length; i++)
			{
				user.getPersonTypeRightVals()[i].reset();
			}
		}
	}

	public boolean isCanChangePassword()
	{
		return canChangePassword;
	}

	public void setCanChangePassword(boolean canChangePassword)
	{
		this.canChangePassword = canChangePassword;
	}
}
