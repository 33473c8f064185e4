<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Change password</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Change password</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<html:form action="/login" method="post" onsubmit="return checkPassword(this)">
<input type="hidden" name="cmd" value="doSavePassword"/>
<input type="hidden" name="passwordForward" value="<%= "Y".equals(request.getParameter("expired")) ? "passwordExpired" : "password" %>"/>
<table>
<tr><td>Old password</td><td><html:password property="password0" redisplay="false"/></td></tr>
<tr><td>New password</td><td><html:password property="password1" redisplay="false"/></td></tr>
<tr><td>Confirm new password</td><td><html:password property="password2" redisplay="false"/></td></tr>
<tr><td></td><td><html:submit value="Save"/></td></tr>
</table>
</html:form>
</body></html>
