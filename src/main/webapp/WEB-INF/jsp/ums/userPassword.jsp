<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Set password</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Set password of <bean:write name="user" property="formData.login" scope="session"/></h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<html:form action="/ums/user" method="post" onsubmit="return checkPassword(this)">
<table>
<tr><td>New password</td><td><html:password property="password1" redisplay="false"/></td></tr>
<tr><td>Confirm new password</td><td><html:password property="password2" redisplay="false"/></td></tr>
</table>
<button type="submit" name="cmd" value="setPassword">Save</button>
<button type="submit" name="cmd" value="form" onclick="this.form.onsubmit=null">Back</button>
</html:form>
</body></html>
