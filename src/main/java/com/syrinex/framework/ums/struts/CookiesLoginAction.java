package com.syrinex.framework.ums.struts;

import com.syrinex.framework.search.SearchCondition;
import com.syrinex.framework.ums.web.UserSession;
import com.syrinex.framework.util.TokenUtil;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * User can login by cookies token.
 */
public class CookiesLoginAction extends LoginAction {
    /**
     * Cookies login token name.
     */
    public static final String TOKEN_COOKIES_NAME = "df.login.token";

    /**
     * get user login from cookies token.
     * @param request The request.
     * @return User login.
     */
    protected static String getLoginFromCookies(HttpServletRequest request) {
        Cookie[] cookies = request.getCookies();
        for (int c = 0; cookies != null && c < cookies.length; c++) {
            if (TOKEN_COOKIES_NAME.equals(cookies[c].getName()) &&
                    SearchCondition.hasValue(cookies[c].getValue())) {
                return TokenUtil.toValue(cookies[c].getValue());
            }
        }
        return null;
    }

    /**
     * Check the request has login cookies.
     * @param request The request.
     * @return Has cookies or not.
     */
    public static boolean hasLoginCookies(HttpServletRequest request) {
        return SearchCondition.hasValue(getLoginFromCookies(request));
    }

    /**
     * Login page.
     * @see LoginAction#goLogin(ActionMapping,ActionForm,HttpServletRequest,HttpServletResponse)
     * @param actionMapping The struts ActionMapping.
     * @param actionForm The struts ActionForm.
     * @param request The request.
     * @param response The response.
     * @return forward
     */
    @Override
    public ActionForward goLogin(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) {
        UserSession userSession = (UserSession) request.getSession().
                getAttribute("UserSession_SESSION_KEY");
        String login = getLoginFromCookies(request);

        if (userSession == null && login != null) {
            // create session from cookies
            request.getSession().setAttribute("UserSession_SESSION_KEY",
                    userSession = getUserManagementService().getUserSessionByLogin(login));
            getUserManagementService().loadMenuItems(userSession);
            logger.debug("createSessionFromCookies[" + login + "]");
            return goHome(actionMapping, actionForm, request, response);
        }
        return super.goLogin(actionMapping, actionForm, request, response);
    }

    /**
     * Do the login action.
     * @see LoginAction#doLogin(ActionMapping,ActionForm,HttpServletRequest,HttpServletResponse)
     * @param actionMapping The struts ActionMapping.
     * @param actionForm The struts ActionForm.
     * @param request The request.
     * @param response The response.
     * @return forward
     */
    @Override
    public ActionForward doLogin(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) {
        ActionForward ret = super.doLogin(actionMapping, actionForm, request, response);
        LoginForm form = (LoginForm) actionForm;
        UserSession userSession = (UserSession) request.getSession().
                getAttribute("UserSession_SESSION_KEY");

        // login success of this login, not pending a password change, and request the cookies.
        if (userSession != null && userSession.getLogin().equals(form.getLogin())
                && ret != actionMapping.findForward("passwordExpired") && ret != actionMapping.findForward("login") && "Y".equals(request.getParameter("rememberLogin"))) {
            Cookie cookie = new Cookie(TOKEN_COOKIES_NAME, TokenUtil.toToken(form.getLogin()));

            cookie.setMaxAge(3600 * 24 * 365); // 1 year
            response.addCookie(cookie);
        }
        return ret;
    }

    /**
     * Logout from the system.
     * @see LoginAction#doLogout(ActionMapping,ActionForm,HttpServletRequest,HttpServletResponse)
     * @param actionMapping The struts ActionMapping.
     * @param actionForm The struts ActionForm.
     * @param request The request.
     * @param response The response.
     * @return forward
     */
    @Override
    public ActionForward doLogout(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) {
        // delete the cookies.
        Cookie cookie = new Cookie(TOKEN_COOKIES_NAME, "");

        cookie.setMaxAge(0);
        response.addCookie(cookie);
        return super.doLogout(actionMapping, actionForm, request, response);
    }
}
