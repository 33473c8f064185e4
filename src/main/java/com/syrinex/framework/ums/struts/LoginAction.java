package com.syrinex.framework.ums.struts;

import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.struts.BaseAction;
import com.syrinex.framework.ums.domain.UmsNode;
import com.syrinex.framework.ums.domain.UserUsageLog;
import com.syrinex.framework.ums.exception.LoginPendingException;
import com.syrinex.framework.ums.service.IUserManagementService;
import com.syrinex.framework.ums.web.UserSession;
import com.syrinex.framework.util.TokenUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.RedirectingActionForward;

/**
 * Login Action.
 */
public class LoginAction extends BaseAction {
    /**
     * Get UserManagementService.
     * @return UserManagementService.
     */
    protected IUserManagementService getUserManagementService() {
        return (IUserManagementService) getApplicationContext().getBean("UserManagementService");
    }

    /**
     * Save login and logout log.
     * @param request The request.
     * @param userSession The user session.
     * @param cmd Login or Logout.
     */
    protected void saveLoginUsageLog(HttpServletRequest request, UserSession userSession, String cmd) {
        String logParam = getServlet().getServletContext().getInitParameter("UserUsageLog");

        if (logParam == null) {
            return;
        }

        UserUsageLog usage = new UserUsageLog();

        usage.setIpAddress(request.getRemoteAddr());
        usage.setPageCode("Login");
        usage.setLogin(userSession.getLogin());
        if (userSession.getSuperUserSession() != null) {
            usage.setSuperLogin(userSession.getSuperUserSession().getLogin());
        }
        usage.setCmd(cmd);
        getUserManagementService().saveBaseDomain(usage);
    }

    /**
     * Get the user session.
     * @param request The request.
     * @return The user session.
     */
    protected UserSession getUserSession(HttpServletRequest request) {
        HttpSession session = request.getSession();

        return session != null ? (UserSession) session.
                getAttribute("UserSession_SESSION_KEY") : null;
    }

    /**
     * The action go login, if not login or login fail will go here.
     * @param actionMapping The struts ActionMapping.
     * @param actionForm The struts ActionForm.
     * @param request The request.
     * @param response The response.
     * @return forward
     */
    public ActionForward goLogin(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) {
        return actionMapping.findForward("login");
    }

    /**
     * The action do login, user request login here.
     * @param actionMapping The struts ActionMapping.
     * @param actionForm The struts ActionForm.
     * @param request The request.
     * @param response The response.
     * @return forward
     */
    public ActionForward doLogin(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) {
        LoginForm form = (LoginForm) actionForm;
        String forward = null;
        UserSession userSession = null;

        try {
            try {
                userSession = getUserManagementService().authenticate(form.getLogin(), form.getPassword());
            } catch (LoginPendingException e) {
                // for password expired and other pending errors.
                userSession = getUserManagementService().getUserSessionByLogin(form.getLogin());
                processException(actionMapping, actionForm, request, response, e);
                if (LoginPendingException.FORCE_CHANGE_PASSWORD.equals(e.getErrorCode()) || LoginPendingException.PASSWORD_EXPIRED.equals(e.getErrorCode())) {
                    // go to change password form.
                    forward = "passwordExpired";
                }
            }
            if (userSession != null && userSession.getNodeLabelValueBeans() != null &&
                    userSession.getNodeLabelValueBeans().length > 1 && forward == null) {
                // go to select node form.
                forward = "node";
            }
            userSession.setIpAddress(request.getRemoteAddr());
            getUserManagementService().loadMenuItems(userSession);
            request.getSession().setAttribute("UserSession_SESSION_KEY", userSession);
            if (userSession != null) {
                saveLoginUsageLog(request, userSession, "Login");
            }
        } catch (Exception e) {
            userSession = null;
            processException(actionMapping, actionForm, request, response, e);
            return goLogin(actionMapping, actionForm, request, response);
        } finally {
            // save login result.
            try {
                getUserManagementService().saveLoginResult(form.getLogin(), userSession != null);
            } catch (Exception ex) {
                logger.debug("error saveLoginResult[" + form.getLogin() + "]", ex);
            }
        }

        // forward to user home page.
        return forward != null ? actionMapping.findForward(forward) : goHome(actionMapping, actionForm,
                request, response);
    }

    /**
     * The action do logout, user request logout here.
     * @param actionMapping The struts ActionMapping.
     * @param actionForm The struts ActionForm.
     * @param request The request.
     * @param response The response.
     * @return forward
     */
    public ActionForward doLogout(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) {
        String forward = "login";

        try {
            UserSession userSession = getUserSession(request);

            if (userSession != null) {
                if (userSession.getSuperUserSession() != null) {
                    // return to the super user session.
                    request.getSession().setAttribute("UserSession_SESSION_KEY",
                            userSession.getSuperUserSession());
                    forward = "home";
                } else {
                    // clear all session
                    request.getSession().invalidate();
                }
                saveLoginUsageLog(request, userSession, "Logout");
            }
        } catch (Exception e) {
            processException(actionMapping, actionForm, request, response, e);
        }
        return actionMapping.findForward(forward);
    }

    /**
     * Go user home page.
     * @param actionMapping The struts ActionMapping.
     * @param actionForm The struts ActionForm.
     * @param request The request.
     * @param response The response.
     * @return forward
     */
    public ActionForward goHome(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) {
        LoginForm form = (LoginForm) actionForm;

        if (SearchCondition.hasValue(form.getUrlToken())) {
            String url = TokenUtil.toValue(form.getUrlToken());

            // will forward to original request page.
            if (url != null) {
                return new RedirectingActionForward(url);
            }
        }
        return actionMapping.findForward("home");
    }

    /**
     * change login user password page.
     * @param actionMapping The struts ActionMapping.
     * @param actionForm The struts ActionForm.
     * @param request The request.
     * @param response The response.
     * @return forward
     */
    public ActionForward goPassword(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) {
        UserSession userSession = getUserSession(request);

        if (userSession == null) {
            setMessage(actionMapping, actionForm, request, response,
                    getResponseMessageManager().getMessage("00505"));
            return goLogin(actionMapping, actionForm, request, response);
        }
        return actionMapping.findForward("password");
    }

    /**
     * Do change the password.
     * @param actionMapping The struts ActionMapping.
     * @param actionForm The struts ActionForm.
     * @param request The request.
     * @param response The response.
     * @return forward
     */
    public ActionForward doSavePassword(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) {
        LoginForm form = (LoginForm) actionForm;

        try {
            UserSession userSession = getUserSession(request);

            if (userSession == null) {
                setMessage(actionMapping, actionForm, request, response,
                        getResponseMessageManager().getMessage("00505"));
                return goLogin(actionMapping, actionForm, request, response);
            }
            getUserManagementService().saveUserPassword(userSession.getLogin(),
                    form.getPassword0(), form.getPassword1());
            saveLoginUsageLog(request, userSession, "ChangePassword");
            setMessage(actionMapping, actionForm, request, response,
                    getResponseMessageManager().getMessage("00001"));
        } catch (Exception e) {
            processException(actionMapping, actionForm, request, response, e);
            return actionMapping.findForward((form.getPasswordForward() != null) ? form.getPasswordForward() :
                "password");
        }
        return goHome(actionMapping, actionForm, request, response);
    }

    /**
     * Select the node page.
     * @param actionMapping The struts ActionMapping.
     * @param actionForm The struts ActionForm.
     * @param request The request.
     * @param response The response.
     * @return forward
     */
    public ActionForward goNode(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) {
        UserSession userSession = getUserSession(request);

        if (userSession == null) {
            setMessage(actionMapping, actionForm, request, response,
                    getResponseMessageManager().getMessage("00505"));
            return goLogin(actionMapping, actionForm, request, response);
        }
        return actionMapping.findForward("node");
    }

    /**
     * Set the node page.
     * @param actionMapping The struts ActionMapping.
     * @param actionForm The struts ActionForm.
     * @param request The request.
     * @param response The response.
     * @return forward
     */
    public ActionForward doSetNode(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) {
        UserSession userSession = getUserSession(request);

        if (userSession == null) {
            setMessage(actionMapping, actionForm, request, response,
                    getResponseMessageManager().getMessage("00505"));
            return goLogin(actionMapping, actionForm, request, response);
        }

        // set changed node.
        String orgId = request.getParameter("orgId");

        if (SearchCondition.hasValue(orgId)) {
            UmsNode node = (UmsNode) getUserManagementService().loadBaseDomain(Long.valueOf(orgId),
                    UmsNode.class);

            userSession.setOrgId(node.getId());
            userSession.setOrgName(node.getShortName());
            getUserManagementService().reloadMenuItems(userSession);
            logger.debug("doSetNode[" + userSession.getOrgId() + "]");
        }
        return goHome(actionMapping, actionForm, request, response);
    }

    /**
     * Unspecified, forward to login page.
     * @param actionMapping The struts ActionMapping.
     * @param actionForm The struts ActionForm.
     * @param request The request.
     * @param response The response.
     * @return forward
     */
    public ActionForward unspecified(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) {
        return goLogin(actionMapping, actionForm, request, response);
    }
}
