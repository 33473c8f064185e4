<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Query user password</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Password of <bean:write name="queryUser" property="formData.login" scope="session"/></h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<html:form action="/qms/queryUser" method="post" onsubmit="return checkPassword(this)">
<table>
<tr><td>New password</td><td><html:password property="password1" redisplay="false"/></td></tr>
<tr><td>Confirm new password</td><td><html:password property="password2" redisplay="false"/></td></tr>
</table>
<button type="submit" name="cmd" value="doSetPassword">Save</button>
</html:form>
</body></html>
