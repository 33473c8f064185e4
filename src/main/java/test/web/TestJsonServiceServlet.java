package test.web;

import com.syrinex.framework.ums.web.UserSession;
import com.syrinex.framework.util.JsonBuilder;
import com.syrinex.framework.web.BaseJsonServiceServlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The sample module's JSON service: after cmd=login, cmd=profile with the token answers who the
 * caller is.
 */
public class TestJsonServiceServlet extends BaseJsonServiceServlet {
	private static final long serialVersionUID = -2236410983347650873L;

	public void profile(HttpServletRequest request, HttpServletResponse response, UserSession userSession, JsonBuilder json) throws Exception {
		json.object().key("status").value(true).key("login").value(userSession.getLogin())
				.key("realName").value(userSession.getRealName()).key("orgName").value(userSession.getOrgName()).endObject();
	}
}
