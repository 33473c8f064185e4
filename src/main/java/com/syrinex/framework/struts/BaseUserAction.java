package com.syrinex.framework.struts;

import com.syrinex.framework.domain.BaseDomain;
import com.syrinex.framework.ums.domain.UmsPage;
import com.syrinex.framework.ums.domain.UserUsageLog;
import com.syrinex.framework.ums.service.IUserManagementService;
import com.syrinex.framework.ums.web.PageInfo;
import com.syrinex.framework.ums.web.UserSession;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.RedirectingActionForward;

/**
 * Base Action class attached to IUserManagementService. It checks the user's
 * rights for the page code through the UserSession before dispatching.
 * 
 *
 */
public abstract class BaseUserAction extends BaseAction {

	/**
     * USAGE_LOG_SESSION_KEY
     */
    protected static final String USAGE_LOG_SESSION_KEY = "USAGE_LOG_SESSION_KEY";
	/**
	 * Return an IUserManagementService.
	 * 
	 * @return the IUserManagementService
	 */
	protected IUserManagementService getUserManagementService() {
		return (IUserManagementService) getApplicationContext().getBean(
				"UserManagementService");
	}

    /**
     * Get the UserSession from the request.
     * 
     * @param req
     *            the request
     * @return the UserSession
     */
    protected UserSession getUserSession(HttpServletRequest req) {
        HttpSession session = req.getSession();
        if (session != null
                && session.getAttribute("UserSession_SESSION_KEY") != null) {
            return (UserSession) session.getAttribute("UserSession_SESSION_KEY");
        }

        return null;
    }

	/**
	 * Return true if you want to ignore checkUserRight(), for example login
	 * page. Default return false.
	 * 
	 * @return true to ignore checkUserRight()
	 */
	protected boolean isIgnoreCheckUserRight() {

		return false;
	}

	/**
	 * @see BaseAction#execute(ActionMapping, ActionForm, HttpServletRequest,
	 *      HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm,
			HttpServletRequest request, HttpServletResponse response) {

		try {
			if(getUserManagementService().isRedirectHttps()){
                String url = request.getRequestURL() + "";
                if ("GET".equals(request.getMethod())
                        && url.startsWith("https://")) {
                    //redirection to http
                    String query = request.getQueryString();
                    String httpUrl = "http"
                            + url.substring(5)
                            + (query != null ? "?" + query : "");
                    logger.debug("RedirectHTTPS[" + url + "][" + httpUrl
                            + "]");

                    return new RedirectingActionForward(httpUrl);
                }
            }

			BaseForm form = ((BaseForm) actionForm);
			form.setPageCode(actionMapping.getName());
			form.setPageCmd(request.getParameter(actionMapping.getParameter()));

			if (isIgnoreCheckUserRight()) {
				if (!form.isInit())
					init(actionMapping, actionForm, request, response);
				return super.execute(actionMapping, actionForm, request, response);
			}

			UserSession userSession = getUserSession(request);
			if (userSession == null || !userSession.checkRight(actionMapping.getName())) {
				setMessage(actionMapping, actionForm, request, response,
						getResponseMessageManager().getMessage(userSession == null ? "00505" : "00506"));
				return actionMapping.findForward("login");
			}

			// right flags: create, update, delete, approve, print, process
			form.setCanCreate(userSession.checkRight(actionMapping.getName(), 1));
            form.setCanUpdate(userSession.checkRight(actionMapping.getName(), 2));
            form.setCanDelete(userSession.checkRight(actionMapping.getName(), 4));
            form.setCanApprove(userSession.checkRight(actionMapping.getName(), 8));
            form.setCanPrint(userSession.checkRight(actionMapping.getName(), 16));
            form.setCanProcess(userSession.checkRight(actionMapping.getName(), 32));

			//if it is a new page
			if (userSession.getCurrentPage() == null
					|| !form.getPageCode().equals(userSession.getCurrentPage().getPageCode()) 
					|| "Y".equals(request.getParameter("doInit"))) {

				if (!form.isInit())
					init(actionMapping, actionForm, request, response);

				UmsPage page = getUserManagementService().getPageByPageCode(
						form.getPageCode());
				userSession.setCurrentPage(page != null ? new PageInfo(page) : null);
			}
			return super.execute(actionMapping, actionForm, request, response);
		} catch (Throwable t) {
			processException(actionMapping, actionForm, request, response, t);
		}

		return actionMapping.findForward("error");
	}

	/**
	 * Request to list and quick search results.
	 * 
	 * @param actionMapping
	 *            The ActionMapping used to select this instance.
	 * @param actionForm
	 *            The optional ActionForm bean for this request (if any)
	 * @param request
	 *            The HTTP request we are processing
	 * @param response
	 *            The HTTP response we are creating
	 * @return the ActionForward instance (or null) describing where and how
	 *         control should be forwarded.
	 */
    public ActionForward list(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) {

        return actionMapping.findForward("list");
    }

    /**
     * Show form (update or view) for both display and simple update.
     * 
     * @param actionMapping
     *            The ActionMapping used to select this instance.
     * @param actionForm
     *            The optional ActionForm bean for this request (if any)
     * @param request
     *            The HTTP request we are processing
     * @param response
     *            The HTTP response we are creating
     * @return the ActionForward instance (or null) describing where and how
     *         control should be forwarded.
     */
    public ActionForward form(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) {
    
        return actionMapping.findForward("form");
    }

	/**
	 * Save the usage log, if the parameter is defined in web.xml as
	 * UserUsageLog.
	 * 
	 * @param actionMapping
	 *            The ActionMapping used to select this instance.
	 * @param actionForm
	 *            The optional ActionForm bean for this request (if any)
	 * @param request
	 *            The HTTP request we are processing
	 * @param response
	 *            The HTTP response we are creating
	 * @param key
	 *            the key
	 */
	protected void saveUsageLog(ActionMapping actionMapping, ActionForm actionForm,
			HttpServletRequest request, HttpServletResponse response, String key) {
		String logParam = getServlet().getServletContext().getInitParameter(
				"UserUsageLog");
		if (logParam == null) {
			return;
		}

		String code = actionMapping.getName();
		if (!logParam.equalsIgnoreCase("ALL")) {
			String ocode = (String) request.getSession().getAttribute(
					USAGE_LOG_SESSION_KEY);
			request.getSession().setAttribute(USAGE_LOG_SESSION_KEY, code);

			if (ocode != null && ocode.equals(code)) {
				return;
			}
		}

		UserSession userSession = getUserSession(request);
		if (userSession == null) {
			return;
		}

		try {
			UserUsageLog usage = new UserUsageLog();
			usage.setCmd(request.getParameter(actionMapping.getParameter()));
			usage.setIpAddress(request.getRemoteAddr());
			usage.setLogin(userSession.getLogin());
			if (userSession.getSuperUserSession() != null) {
				usage.setSuperLogin(userSession.getSuperUserSession()
						.getLogin());
			}
			usage.setPageCode(code);

			if (key == null && actionForm instanceof BaseForm) {
				BaseDomain domain = ((BaseForm) actionForm).getFormData();
				if (domain != null) {
					usage.setKey(domain.getKeyStr());
				}
			} else
				usage.setKey(key);

			getUserManagementService().saveBaseDomain(usage);
		} catch (Exception ex) {
			logger.error("saveUsageLog error[login="
					+ userSession.getLogin() + ",actionMapping=" + actionMapping
					+ "]" + ex);
		}
	}

    /**
     * @see com.syrinex.framework.struts.BaseAction#initPage(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm,
     *      javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    public ActionForward initPage(ActionMapping actionMapping,
            ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) {
    
        return list(actionMapping, actionForm, request, response);
    }

    /**
     * @see org.apache.struts.actions.DispatchAction#unspecified(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm,
     *      javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    @Override
    public ActionForward unspecified(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) {

        //clear other BaseForm in session
        HttpSession session = request.getSession();
        if (!isIgnoreCheckUserRight() && session != null) {
            for (Enumeration anames = session.getAttributeNames(); anames
                    .hasMoreElements();) {
                String aname = (String) anames.nextElement();
                Object val = session.getAttribute(aname);
                if (val instanceof BaseForm
                        && !actionMapping.getName().equals(aname)) {
                    session.removeAttribute(aname);
                }
            }
        }

        return initPage(actionMapping, actionForm, request, response);
    }

    /**
     * @see BaseAction#init(ActionMapping, ActionForm, HttpServletRequest,
     *      HttpServletResponse)
     */
    public void init(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) {

        BaseForm form = (BaseForm) actionForm;
        form.setInit(true);
    }
}
