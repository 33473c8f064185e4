<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Query user</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Query user</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<html:form action="/qms/queryUser" method="post">
<nested:root name="queryUser">
<table>
<tr><td>Login</td><td><nested:text property="formData.login" disabled="${!queryUser.createMode}"/></td></tr>
<logic:equal name="queryUser" property="createMode" value="true">
<tr><td>Password</td><td><nested:password property="password1" redisplay="false"/></td></tr>
</logic:equal>
<tr><td>Name</td><td><nested:text property="formData.realName" disabled="${!queryUser.editable}"/></td></tr>
<tr><td>Active</td><td><nested:select property="formData.isActive" disabled="${!queryUser.editable}"><nested:optionsCollection property="isActiveList"/></nested:select></td></tr>
<tr><td>Log each call</td><td><nested:select property="formData.isLog" disabled="${!queryUser.editable}"><nested:optionsCollection property="isActiveList"/></nested:select></td></tr>
<tr><td>UMS user</td><td><logic:notEmpty name="queryUser" property="formData.umsUser"><nested:write property="formData.umsUser.login"/></logic:notEmpty>
<logic:equal name="queryUser" property="editable" value="true">
<button type="submit" name="cmd" value="doSetUmsUser">Link the UMS user of this login</button>
<button type="submit" name="cmd" value="doClearUmsUser">Unlink</button></logic:equal></td></tr>
<tr><td>Processes</td><td><nested:iterate property="selectProcessList">
<label><nested:checkbox property="value" value="Y" disabled="${!queryUser.editable}"/><nested:write property="domain.code"/></label><br/>
</nested:iterate></td></tr>
</table>
<logic:equal name="queryUser" property="editable" value="true"><button type="submit" name="cmd" value="doSave">Save</button></logic:equal>
<logic:equal name="queryUser" property="canChangePassword" value="true"><button type="submit" name="cmd" value="goPassword">Set password</button></logic:equal>
<button type="submit" name="cmd" value="list">Back</button>
</nested:root>
</html:form>
</body></html>
