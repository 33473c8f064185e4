<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Login</title></head>
<body>
<h2>Login</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<html:form action="/login" method="post">
<input type="hidden" name="cmd" value="doLogin"/>
<html:hidden property="urlToken"/>
<table>
<tr><td>Login</td><td><html:text property="login"/></td></tr>
<tr><td>Password</td><td><html:password property="password" redisplay="false"/></td></tr>
<tr><td></td><td><label><input type="checkbox" name="rememberLogin" value="Y"/> Remember me</label></td></tr>
<tr><td></td><td><html:submit value="Login"/></td></tr>
</table>
</html:form>
</body></html>
