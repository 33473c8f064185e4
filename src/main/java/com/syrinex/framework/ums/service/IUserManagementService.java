/*
 * Declares user management operations: page and menu lookup, login checking and its bookkeeping,
 * password changes, rights reloading and user activation. A caller authenticates to get a
 * UserSession, records the outcome with saveLoginResult, and can later rebuild the session's
 * rights and menu in place.
 */
package com.syrinex.framework.ums.service;

import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.service.IBaseDomainService;
import com.syrinex.framework.ums.authen.AuthenModel;
import com.syrinex.framework.ums.domain.UmsPage;
import com.syrinex.framework.ums.domain.UmsPerson;
import com.syrinex.framework.ums.domain.UmsUser;
import com.syrinex.framework.ums.web.UserSession;

import java.util.List;

public interface IUserManagementService extends IBaseDomainService {
    public UmsPage getPageByPageCode(String code);

    public List listPageByModuleId(long moduleId);

    public void loadMenuItems(UserSession userSession);

    public UmsPerson getPersonByPsnId(String psnId);

    public UmsUser getUserByLogin(String login);

    /**
     * In UserManagementService this returns a session with rights loaded, or throws when the login
     * is refused or must wait on a password step.
     */
    public UserSession authenticate(String login, String password);

    public void saveLoginResult(String login, boolean isSucess);

    public void saveUserPassword(String login, String oldPassword, String newPassword);

    public AuthenModel getAuthenModel();

    public boolean isUserNodeRole();

    public void reloadUserSessionRight(UserSession userSession);

    public void reloadMenuItems(UserSession userSession);

    public UserSession getUserSessionByLogin(String login);

    /**
     * Returns the number of users switched to inactive.
     */
    public int processDisableUser();

    public void saveUsersActive(String[] userIds, String isActive);

    public SearchCondition getUmsMessageCondition();

    public boolean isRedirectHttps();
}
