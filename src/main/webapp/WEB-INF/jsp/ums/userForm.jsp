<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>User</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>User</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<html:form action="/ums/user" method="post">
<nested:root name="user">
<table>
<tr><td>Login</td><td><nested:text property="formData.login" disabled="${!user.createMode}"/></td></tr>
<logic:equal name="user" property="createMode" value="true">
<tr><td>Password</td><td><nested:password property="password1" redisplay="false"/></td></tr>
</logic:equal>
<tr><td>Person ID</td><td><nested:text property="psnId"/> <button type="submit" name="cmd" value="setPerson">Find</button>
<nested:write property="formData.personName"/></td></tr>
<tr><td>Active</td><td><nested:select property="formData.isActive" disabled="${!user.editable}"><nested:optionsCollection property="isActiveList"/></nested:select></td></tr>
<tr><td>Valid until</td><td><nested:text property="formData.toDateStr" disabled="${!user.editable}"/></td></tr>
<tr><td>Person type rights</td><td><nested:iterate property="formData.personTypeRightVals" id="right" indexId="r">
<label><nested:checkbox property="value" value="Y" disabled="${!user.editable}"/><%= com.syrinex.framework.ums.web.UserSession.RIGHT_LABELS[r.intValue()] %></label>
</nested:iterate></td></tr>
<logic:notEmpty name="user" property="userRoleList">
<tr><td>Roles</td><td><nested:iterate property="userRoleList">
<label><nested:checkbox property="isSelect" value="Y" disabled="${!user.editable}"/><nested:write property="role.name"/></label><br/>
</nested:iterate></td></tr>
</logic:notEmpty>
<tr><td>Nodes</td><td><nested:iterate property="formData.userNodeList" indexId="n">
<label><input type="checkbox" name="delete_ind" value="<%= n %>"/> <nested:write property="node.name"/></label><br/>
</nested:iterate>
<logic:equal name="user" property="editable" value="true">
<button type="submit" name="cmd" value="doDeleteUserNode">Remove nodes</button>
Node id <nested:text property="addNodeId" size="5"/> <button type="submit" name="cmd" value="doAddUserNode">Add node</button>
</logic:equal></td></tr>
</table>
<logic:equal name="user" property="editable" value="true"><button type="submit" name="cmd" value="doSave">Save</button></logic:equal>
<logic:equal name="user" property="createMode" value="false">
<logic:equal name="user" property="canUpdate" value="true"><button type="submit" name="cmd" value="goPassword">Set password</button></logic:equal>
<logic:equal name="user" property="canProcess" value="true"><button type="submit" name="cmd" value="doLoginAs">Log in as this user</button></logic:equal>
</logic:equal>
<button type="submit" name="cmd" value="list">Back</button>
</nested:root>
</html:form>
</body></html>
