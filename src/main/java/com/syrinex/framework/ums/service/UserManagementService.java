/*
 * Implements user management over a generic DAO using HQL queries: it looks up pages, users and
 * persons, fills a UserSession's rights and three-level menu, and checks logins and password
 * changes against configurable limits. When an AuthenModel is set it checks credentials instead of
 * the stored hash, and can also receive password changes, new users and user updates. authenticate
 * builds its session through getUserSession, which loads rights via reloadUserSessionRight;
 * reloadMenuItems rebuilds rights and then the menu. getUserByLogin caches the last user per
 * thread, and authenticate, saveLoginResult and saveUserPassword all read through it.
 */
package com.syrinex.framework.ums.service;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.search.TempSearchCondition;
import com.syrinex.framework.service.BaseDomainService;
import com.syrinex.framework.test.ITestService;
import com.syrinex.framework.ums.authen.AuthenModel;
import com.syrinex.framework.ums.domain.UmsMessage;
import com.syrinex.framework.ums.domain.UmsPage;
import com.syrinex.framework.ums.domain.UmsPasswordHistory;
import com.syrinex.framework.ums.domain.UmsPerson;
import com.syrinex.framework.ums.domain.UmsRole;
import com.syrinex.framework.ums.domain.UmsRolePrivilege;
import com.syrinex.framework.ums.domain.UmsUser;
import com.syrinex.framework.ums.domain.UmsUserNode;
import com.syrinex.framework.ums.domain.UmsUserNodeRole;
import com.syrinex.framework.ums.domain.UmsUserRole;
import com.syrinex.framework.ums.exception.AuthenticationFailedException;
import com.syrinex.framework.ums.exception.LoginPendingException;
import com.syrinex.framework.ums.exception.PasswordCycleException;
import com.syrinex.framework.ums.web.MenuItem;
import com.syrinex.framework.ums.web.UserSession;
import com.syrinex.framework.util.FormatUtil;
import com.syrinex.framework.web.ThreadLocalServletFilter;
import com.syrinex.framework.web.UmsActionServletContextListener;
import com.syrinex.framework.web.WebAppUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.struts.util.LabelValueBean;

public class UserManagementService extends BaseDomainService implements IUserManagementService, ITestService {
    protected final static Logger logger = LogManager.getLogger(UserManagementService.class);

    public UmsPage getPageByPageCode(String pageCode) {
        return (UmsPage) getBaseDomainDAO().findUnique("select o from UmsPage as o where o.code=?", new Object[] { pageCode });
    }

    /**
     * Only active pages of the module are listed, sorted by page type order and id, then by page
     * order and id.
     */
    public List listPageByModuleId(long moduleId) {
        return getBaseDomainDAO().find(
                "select o from UmsPage as o where o.isActive='Y' and o.module.id=? order by o.pageType.order, o.pageType.id, o.order, o.id",
                new Object[] { new Long(moduleId) });
    }

    /**
     * Rights are rebuilt before the menu, so loadMenuItems runs on the session after clearRight
     * and the fresh addRight calls.
     */
    public void reloadMenuItems(UserSession userSession) {
        reloadUserSessionRight(userSession);
        loadMenuItems(userSession);
    }

    /**
     * Builds a module, page type, page tree from the session's page codes and stores the top level
     * on the session; the menu is reset to empty first, so no page codes or an early return leave
     * an empty menu.
     */
    public void loadMenuItems(UserSession userSession) {
        userSession.setMenuItems(new MenuItem[0]);

        String pages = "";
        String[] pageCodes = userSession.getPageCodes();
        if (pageCodes != null && pageCodes.length > 0) {
            // When this context list is present it limits which session codes are used; when it is
            // null every session code is kept.
            List pageCodeList = (List) WebAppUtils.getServletContextAttribute(UmsActionServletContextListener.CONTEXT_KEY);

            for (int p = 0; p < pageCodes.length; p++) {
                if (pageCodeList == null || pageCodeList.contains(pageCodes[p])) {
                    // Builds a quoted, comma-separated list for the IN clause below, e.g. codes A
                    // and B give 'A', 'B'.
                    pages += (pages.equals("") ? "" : ", ") + "'" + pageCodes[p] + "'";
                }
            }
            // Returning here avoids querying with an empty IN list; the menu stays the empty array
            // set above.
            if (pages.trim().equals("")) {
                return;
            }

            // Sorting by module, then page type, then page lets the loop append items in display
            // order, with modules in first-seen order.
            List plst = getBaseDomainDAO()
                    .find("select o from UmsPage as o where o.isActive='Y' and o.isMenu='Y' and o.code in (" + pages + ")" +
                            " order by o.module.order, o.module.id, o.pageType.order, o.pageType.id, o.order, o.id", new Object[0]);
            List mlst = new ArrayList();
            // mmap keys module items by module id and page-type items by moduleId_pageTypeId, e.g.
            // 3 and 3_7, so each group is created once.
            HashMap mmap = new HashMap();
            int ps = plst.size();
            for (int p = 0; p < ps; p++) {
                UmsPage page = (UmsPage) plst.get(p);

                // The first page seen for a module creates its top-level item and adds it to mlst.
                MenuItem mmi = (MenuItem) mmap.get("" + page.getModule().getId());
                if (mmi == null) {
                    mmap.put("" + page.getModule().getId(), mmi = new MenuItem());
                    mlst.add(mmi);
                    mmi.setName(page.getModule().getName());
                    mmi.setCode(page.getModule().getCode());
                }

                // The second level is a page-type item under its module, named but with no code.
                MenuItem mtmi = (MenuItem) mmap.get(page.getModule().getId() + "_" + page.getPageType().getId());
                if (mtmi == null) {
                    mmap.put(page.getModule().getId() + "_" + page.getPageType().getId(), mtmi = new MenuItem());
                    mmi.getSubItemList().add(mtmi);
                    mtmi.setName(page.getPageType().getName());
                }

                // The leaf is the page itself, carrying its code, name and path.
                MenuItem pmi = new MenuItem();
                pmi.setCode(page.getCode());
                pmi.setName(page.getName());
                pmi.setPath(page.getPath());
                mtmi.getSubItemList().add(pmi);
            }

            userSession.setMenuItems((MenuItem[]) mlst.toArray(new MenuItem[0]));
        }
    }

    public UmsPerson getPersonByPsnId(String psnId) {
        return (UmsPerson) getBaseDomainDAO().findUnique("select o from UmsPerson as o where o.psnId=?",
                new Object[] { psnId });
    }

    public static final String DEFAULT_PASSWORD_ALGORITHM = "MD5";
    /**
     * Algorithm name given to MessageDigest.getInstance; when it is null, encodePassword returns
     * the password unchanged.
     */
    protected String passwordAlgorithm = DEFAULT_PASSWORD_ALGORITHM;

    public void setPasswordAlgorithm(String passwordAlgorithm) {
        this.passwordAlgorithm = passwordAlgorithm;
    }

    /**
     * Stored, compared and history passwords all pass through this with the configured algorithm,
     * so equal inputs give equal values.
     */
    protected String encodePassword(String password) {
        return encodePassword(password, passwordAlgorithm);
    }

    /**
     * Digests the text's default-charset bytes, reads the digest as a signed BigInteger, takes its
     * absolute value and prints it as upper-case hex; a null password or algorithm returns the
     * password as given.
     */
    public static String encodePassword(String password, String passwordAlgorithm) {
        if (passwordAlgorithm == null || password == null) {
            return password;
        }
        try {
            byte[] enc = MessageDigest.getInstance(passwordAlgorithm).digest(password.getBytes());
            return new BigInteger(enc).abs().toString(16).toUpperCase();
        }
        catch (Exception e) {
            logger.error("encodePassword[" + passwordAlgorithm + "]", e);
        }
        return password;
    }

    // per-request cache of the last looked-up user
    private static ThreadLocal lastUser = ThreadLocalServletFilter.newThreadLocal();
    /**
     * Outside credential source; when null, passwords are checked against the user's stored
     * encoded value instead.
     */
    protected AuthenModel authenModel;

    /**
     * Reuses the user cached for this thread when its login matches, so authenticate then
     * saveLoginResult for one login query once; a miss queries by login and caches the result,
     * even a null one.
     */
    public UmsUser getUserByLogin(String login) {
        UmsUser user = (UmsUser) lastUser.get();
        if (user != null && user.getLogin().equals(login)) {
            return user;
        }
        user = (UmsUser) getBaseDomainDAO().findUnique("select o from UmsUser as o where o.login=?", new Object[] { login });
        lastUser.set(user);
        return user;
    }

    public AuthenModel getAuthenModel() {
        return authenModel;
    }

    public void setAuthenModel(AuthenModel authenModel) {
        this.authenModel = authenModel;
    }

    /**
     * Each of these five limits is off at zero or below, since every check on them tests for a
     * value above 0.
     */
    protected int maxLoginConcurrent = 0;
    protected int maxLoginFailed = 0;
    protected int maxPasswordCycle = 0;
    protected int accountNearlyExpiredDays = 0;
    protected int passwordExpiredDays = 0;
    /**
     * Logins allowed to sign in; a null or empty list lets every login through.
     */
    protected List allowedUserList;
    /**
     * When true, roles come from the user's node assignments for the session's org; otherwise from
     * the user's direct roles.
     */
    private boolean userNodeRole;

    public void setMaxLoginConcurrent(int maxLoginConcurrent) {
        this.maxLoginConcurrent = maxLoginConcurrent;
    }

    public void setMaxLoginFailed(int maxLoginFailed) {
        this.maxLoginFailed = maxLoginFailed;
    }

    public void setMaxPasswordCycle(int maxPasswordCycle) {
        this.maxPasswordCycle = maxPasswordCycle;
    }

    public void setAccountNearlyExpiredDays(int accountNearlyExpiredDays) {
        this.accountNearlyExpiredDays = accountNearlyExpiredDays;
    }

    public void setPasswordExpiredDays(int passwordExpiredDays) {
        this.passwordExpiredDays = passwordExpiredDays;
    }

    /**
     * Clears the session's rights, then adds the privileges of every active auto role and of the
     * user's active roles; the user is loaded by the session's user id, so that id must already be
     * set.
     */
    public void reloadUserSessionRight(UserSession userSession) {
        userSession.clearRight();

        UmsRole[] aroles = (UmsRole[]) getBaseDomainDAO().find(
                "select o from UmsRole as o where o.isAuto='Y' and o.isActive='Y'", new Object[0]).toArray(new UmsRole[0]);
        for (int r = 0; r < aroles.length; r++) {
            UmsRolePrivilege[] privs = (UmsRolePrivilege[]) aroles[r].getPrivilegeList().toArray(new UmsRolePrivilege[0]);
            for (int p = 0; p < privs.length; p++) {
                userSession.addRight(privs[p].getPage().getCode(), privs[p].getRight());
            }
        }

        UmsUser user = (UmsUser) getBaseDomainDAO().load(
                Long.valueOf(userSession.getUserId()), UmsUser.class);
        List roleList = new ArrayList();
        // Node roles count only for the node whose id equals the session's org id, so the rights
        // depend on the org already set on the session.
        if (isUserNodeRole()) {
            UmsUserNode[] unodes = (UmsUserNode[]) user.getUserNodeList().toArray(new UmsUserNode[0]);
            for (int n = 0; n < unodes.length; n++) {
                if (unodes[n].getNode().getId() == userSession.getOrgId()) {
                    UmsUserNodeRole[] nroles = (UmsUserNodeRole[]) unodes[n].getUserNodeRoleList().toArray(new UmsUserNodeRole[0]);
                    for (int r = 0; r < nroles.length; r++) {
                        roleList.add(nroles[r].getRole());
                    }
                }
            }
        }
        else {
            UmsUserRole[] uroles = (UmsUserRole[]) user.getUserRoleList().toArray(new UmsUserRole[0]);
            for (int r = 0; r < uroles.length; r++) {
                roleList.add(uroles[r].getRole());
            }
        }
        int rs = roleList.size();
        for (int r = 0; r < rs; r++) {
            UmsRole role = (UmsRole) roleList.get(r);
            // Inactive roles are skipped here; auto roles were already limited to active ones by
            // their query.
            if ("Y".equals(role.getIsActive())) {
                UmsRolePrivilege[] privs = (UmsRolePrivilege[]) role.getPrivilegeList().toArray(new UmsRolePrivilege[0]);
                for (int p = 0; p < privs.length; p++) {
                    userSession.addRight(privs[p].getPage().getCode(), privs[p].getRight());
                }
            }
        }
    }

    /**
     * Copies user fields into a new session and then loads its rights. The org starts as the
     * person's node, but any node assignment overrides it with the first one, e.g. person node 10
     * and nodes 20 and 30 give org 20.
     */
    protected UserSession getUserSession(UmsUser user) {
        UserSession userSession = new UserSession();
        userSession.setNote1(user.getNote1());
        userSession.setNote2(user.getNote2());
        userSession.setNote3(user.getNote3());
        userSession.setNote4(user.getNote4());
        userSession.setNote5(user.getNote5());
        userSession.setNote6(user.getNote6());
        userSession.setNote7(user.getNote7());
        userSession.setNote8(user.getNote8());
        userSession.setNote9(user.getNote9());
        userSession.setNote10(user.getNote10());
        userSession.setUserId(user.getId());
        userSession.setLogin(user.getLogin());
        // A null type right becomes 0.
        userSession.setPersonTypeRight(user.getPersonTypeRight() != null ? user.getPersonTypeRight().intValue() : 0);
        if (user.getPerson() != null) {
            if (user.getPerson().getNode() != null) {
                userSession.setOrgId(user.getPerson().getNode().getId());
            }
            userSession.setOrgName(user.getPersonNodeName());
            userSession.setPosition(user.getPersonPosition());
            userSession.setRealName(user.getPersonName());
            userSession.setPsnId(user.getPerson().getPsnId());
        }

        // Every assigned node also becomes a label and value option, the value being the node id
        // as text.
        if (user.getUserNodeList() != null) {
            UmsUserNode[] nodes = (UmsUserNode[]) user.getUserNodeList().toArray(new UmsUserNode[0]);
            List nlst = new ArrayList();
            for (int n = 0; n < nodes.length; n++) {
                nlst.add(new LabelValueBean(nodes[n].getNode().getShortName(), String.valueOf(nodes[n].getNode().getId())));
            }
            userSession.setNodeLabelValueBeans((LabelValueBean[]) nlst.toArray(new LabelValueBean[0]));
            if (nodes.length > 0) {
                userSession.setOrgId(nodes[0].getNode().getId());
                userSession.setOrgName(nodes[0].getNode().getShortName());
            }
        }
        // Must follow setUserId and setOrgId above, since rights loading reads the user by id and
        // filters node roles by org.
        reloadUserSessionRight(userSession);

        return userSession;
    }

    public List getAllowedUserList() {
        return allowedUserList;
    }

    public void setAllowedUserList(List allowedUserList) {
        this.allowedUserList = allowedUserList;
    }

    /**
     * Checks run in a fixed order and the first failure throws: outside existence and credentials,
     * local record, allowed list, local password, active flag, concurrent sessions, password age,
     * account end date. Only a login passing every check gets a session. The LoginPendingException
     * cases come last, so catching one means the credentials were already accepted.
     */
    public UserSession authenticate(String login, String password) {
        if (authenModel != null) {
            // Existence is asked only when the model supports it, giving a code distinct from a
            // wrong password.
            if (authenModel.isCanExists() && !authenModel.exists(login)) {
                throw new AuthenticationFailedException(AuthenticationFailedException.AUTHEN_USER_NOT_FOUND);
            }
            if (!authenModel.authenticate(login, password)) {
                throw new AuthenticationFailedException(AuthenticationFailedException.PASSWORD_FAILED);
            }
        }

        UmsUser user = getUserByLogin(login);
        if (user == null) {
            throw new AuthenticationFailedException(AuthenticationFailedException.USER_NOT_FOUND);
        }

        // This runs before the local password comparison, so without an outside model a login
        // outside the list gets USER_NOT_ALLOWED whatever password is given.
        if (this.getAllowedUserList() != null && !getAllowedUserList().isEmpty() && !this.getAllowedUserList().contains(user.getLogin())) {
            throw new AuthenticationFailedException(AuthenticationFailedException.USER_NOT_ALLOWED);
        }

        // The stored value is compared only when no outside model checked the password above.
        if (authenModel == null && !user.getPassword().equals(encodePassword(password))) {
            throw new AuthenticationFailedException(AuthenticationFailedException.PASSWORD_FAILED);
        }

        if (!"Y".equals(user.getIsActive())) {
            throw new AuthenticationFailedException(AuthenticationFailedException.USER_DISABLED);
        }

        // With a limit of 2 and two sessions already open for this login, 2 >= 2 refuses a third.
        if (maxLoginConcurrent > 0 && (UserSession.getLoginSessionCount(login) >= maxLoginConcurrent)) {
            throw new AuthenticationFailedException(AuthenticationFailedException.RESTRICTED_CONCURRENT);
        }

        // cal is now minus passwordExpiredDays; with 90 days, a password changed 100 days ago
        // falls before that cutoff and is expired, one changed 80 days ago passes, and a missing
        // change date forces a change.
        if (passwordExpiredDays > 0) {
            Calendar cal = Calendar.getInstance(Locale.US);
            cal.add(Calendar.DATE, -1 * passwordExpiredDays);

            if (user.getLastChangePassword() == null) {
                throw new LoginPendingException(LoginPendingException.FORCE_CHANGE_PASSWORD);
            }
            else if (cal.getTime().after(user.getLastChangePassword())) {
                throw new LoginPendingException(LoginPendingException.PASSWORD_EXPIRED);
            }
        }

        // cal is now plus accountNearlyExpiredDays, so with 7 days an end date 5 days away
        // triggers the warning; an end date already past triggers it too.
        if (accountNearlyExpiredDays > 0 && user.getToDate() != null) {
            Calendar cal = Calendar.getInstance(Locale.US);
            cal.add(Calendar.DATE, accountNearlyExpiredDays);

            if (cal.getTime().after(user.getToDate())) {
                throw new LoginPendingException(LoginPendingException.ACCOUNT_NEARLY_EXPIRED);
            }
        }

        return getUserSession(user);
    }

    /**
     * Builds a session for the login with none of authenticate's checks.
     */
    public UserSession getUserSessionByLogin(String login) {
        return getUserSession(getUserByLogin(login));
    }

    /**
     * A success resets the failed count; each failure adds one, and once the count exceeds
     * maxLoginFailed the user is set inactive, e.g. with a limit of 3 the fourth failure in a row
     * sets isActive to N.
     */
    public void saveLoginResult(String login, boolean isSuccess) {
        UmsUser user = getUserByLogin(login);
        if (isSuccess) {
            user.setLastLoginSuccess(new Date());
            user.setLoginFailedCount(0);
        }
        else {
            user.setLastLoginFailed(new Date());
            user.setLoginFailedCount(user.getLoginFailedCount() + 1);
            if (maxLoginFailed > 0 && user.getLoginFailedCount() > maxLoginFailed) {
                logger.debug("disabled user[" + login + "][" + user.getLoginFailedCount() + "]");
                user.setIsActive("N");
            }
        }

        getBaseDomainDAO().save(user);
    }

    /**
     * Verifies the old password unless oldPassword is null, rejects a new password found in the
     * history, keeps the history at maxPasswordCycle entries including the new one, passes the
     * change to the outside model when it allows changes, and stamps the change date before
     * saving.
     */
    public void saveUserPassword(String login, String oldPassword, String newPassword) {
        UmsUser user = getUserByLogin(login);

        if (authenModel != null) {
            if (oldPassword != null && !authenModel.authenticate(login, oldPassword)) {
                throw new AuthenticationFailedException(AuthenticationFailedException.OLD_PASSWORD_FAILED);
            }
        }
        else {
            if (oldPassword != null && !user.getPassword().equals(encodePassword(oldPassword))) {
                throw new AuthenticationFailedException(AuthenticationFailedException.OLD_PASSWORD_FAILED);
            }
            // Only the local path stores the new encoded value on the user; with an outside model
            // the record keeps its old password value.
            user.setPassword(encodePassword(newPassword));
        }

        if (maxPasswordCycle > 0) {
            // History entries hold encoded passwords, so the new one is encoded the same way
            // before comparing.
            UmsPasswordHistory[] phs = (UmsPasswordHistory[]) user.getPasswordHistoryList().toArray(new UmsPasswordHistory[0]);
            String epasswd = encodePassword(newPassword);
            for (int i = 0; i < phs.length; i++) {
                if (phs[i].getPassword().equals(epasswd)) {
                    // The message carries the index of the matching entry in the history list.
                    throw new PasswordCycleException("[cycle=" + i + "]");
                }
            }
            // Drops the oldest entries until one more fits, e.g. a cycle of 3 holding 3 entries
            // loses the first, leaving 3 after the add.
            while (user.getPasswordHistoryList().size() >= maxPasswordCycle) {
                user.getPasswordHistoryList().remove(0);
            }
            user.getPasswordHistoryList().add(new UmsPasswordHistory(epasswd));
        }
        // The outside password changes only once the history has let the new one pass.
        if (authenModel != null && authenModel.isCanChangePassword()) {
            authenModel.changePassword(login, newPassword);
        }

        // authenticate's expiry check reads this date, so saving restarts the password age.
        user.setLastChangePassword(new Date());
        getBaseDomainDAO().save(user);
    }

    /**
     * Before saving a user, syncs it with the outside model: a new user is added there when
     * allowed, or else must already exist there when existence can be asked; an existing user is
     * sent as an update when allowed. Only new users get their password encoded, so existing
     * records are saved with the value they hold.
     */
    @Override
    public BaseDomain saveBaseDomain(BaseDomain domain) {
        if (domain instanceof UmsUser) {
            UmsUser user = (UmsUser) domain;
            if (authenModel != null) {
                if (user.isNew()) {
                    if (authenModel.isCanAddUser()) {
                        // addUser receives the password before it is encoded two steps below.
                        authenModel.addUser(user, user.getPassword());
                    }
                    else if (authenModel.isCanExists() && !authenModel.exists(user.getLogin())) {
                        throw new AuthenticationFailedException(AuthenticationFailedException.AUTHEN_USER_NOT_FOUND);
                    }
                    user.setPassword(encodePassword(user.getPassword()));
                }
                else {
                    if (authenModel.isCanUpdateUser()) {
                        authenModel.updateUser(user);
                    }
                }
            }
            else {
                if (user.isNew()) {
                    user.setPassword(encodePassword(user.getPassword()));
                }
            }
        }

        return super.saveBaseDomain(domain);
    }

    public boolean isUserNodeRole() {
        return userNodeRole;
    }

    public void setUserNodeRole(boolean userNodeRole) {
        this.userNodeRole = userNodeRole;
    }

    /**
     * Sets inactive every active user whose end date is before now, saving each, and returns how
     * many changed; zero when none match.
     */
    public int processDisableUser() {
        UmsUser[] users = (UmsUser[]) getBaseDomainDAO().find(
                "select o from UmsUser as o where o.toDate<? and o.isActive=?", new Object[] { new Date(),
                        "Y" }).toArray(new UmsUser[0]);
        for (int i = 0; i < users.length; i++) {
            users[i].setIsActive("N");
            getBaseDomainDAO().save(users[i]);
        }

        return users.length;
    }

    /**
     * Each id is parsed with Long.valueOf and loaded, and the given flag is stored as passed.
     */
    public void saveUsersActive(String[] userIds, String isActive) {
        for (int i = 0; i < userIds.length; i++) {
            UmsUser user = (UmsUser) getBaseDomainDAO().load(Long.valueOf(userIds[i]), UmsUser.class);
            user.setIsActive(isActive);
            getBaseDomainDAO().save(user);
        }
    }

    /**
     * Builds an HQL filter for the current session's messages: inside their start and end dates,
     * and either for everyone, addressed to the user's person id, or tied to a page right the
     * session holds.
     */
    public SearchCondition getUmsMessageCondition() {
        UserSession userSession = UserSession.currentUserSession();
        StringBuffer hql = new StringBuffer();
        List plst = new ArrayList();

        hql.append("(o.startDate is null or o.startDate<=?)");
        hql.append(" and (o.endDate is null or o.endDate>=?)");
        hql.append(" and (");
        hql.append("o.mode=").append(UmsMessage.MODE_ALL);
        hql.append(" or (o.mode=").append(UmsMessage.MODE_PERSON).append(" and");
        hql.append(" exists(select i.id from o.personIdSet as i where i.psnId=?))");

        Date date = FormatUtil.parseDate(FormatUtil.formatDate(new Date()));
        // Parameters follow the order of the three placeholders: start date, end date, person id.
        plst.add(date);
        plst.add(date);
        plst.add(userSession.getPsnId());

        String pageRightSetStr = "";
        // Pages named by messages with mode 2 are candidates; for each right in UserSession.RIGHTS
        // the session holds on such a page, a pair like 'P-R' for page P and right R is added to
        // match against pageCodeRight.
        UmsPage[] pages = (UmsPage[]) getBaseDomainDAO().find(
                "select o from UmsPage as o where o.code in (select i.pageCode from UmsMessage as i where i.mode=2)",
                new Object[0]).toArray(new UmsPage[0]);
        for (int p = 0; p < pages.length; p++) {
            for (int r = 0; r < UserSession.RIGHTS.length; r++) {
                if (userSession.checkRight(pages[p].getCode(), UserSession.RIGHTS[r])) {
                    pageRightSetStr += (pageRightSetStr.equals("") ? "" : ", ") + "'" + pages[p].getCode() + "-"
                            + UserSession.RIGHTS[r] + "'";
                }
            }
        }
        // The rights branch is added only when at least one pair exists, so its IN list is never
        // empty.
        if (!pageRightSetStr.trim().equals("")) {
            hql.append(" or (o.mode=").append(UmsMessage.MODE_RIGHT);
            hql.append(" and o.pageCodeRight in (").append(pageRightSetStr).append("))");
        }

        // Closes the group of mode alternatives, so all of them stay under the date limits.
        hql.append(")");

        // Only the filter text and its parameter list are set; the other arguments are null.
        return new TempSearchCondition(hql.toString(), null, null, null, plst);
    }

    private boolean redirectHttps=true;
    public boolean isRedirectHttps() {
		return redirectHttps;
	}

	public void setRedirectHttps(boolean redirectHttps) {
		this.redirectHttps = redirectHttps;
	}

	/**
	 * Reports the active user count, e.g. Active 5 user(s).
	 */
	public String processTestService() {
        Integer userCount = (Integer) getBaseDomainDAO().findUnique("select count(o) from UmsUser as o where o.isActive=?",
                new Object[] { "Y" });
        return "Active " + userCount + " user(s).";
    }
}
