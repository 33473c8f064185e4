<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Role</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Role</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<html:form action="/ums/role" method="post">
<nested:root name="role">
<table>
<tr><td>Code</td><td><nested:text property="formData.code" disabled="${!role.editable}"/></td></tr>
<tr><td>Name</td><td><nested:text property="formData.name" disabled="${!role.editable}"/></td></tr>
<tr><td>Active</td><td><nested:select property="formData.isActive" disabled="${!role.editable}"><nested:optionsCollection property="isActiveList"/></nested:select></td></tr>
<tr><td>Given to every user</td><td><nested:select property="formData.isAuto" disabled="${!role.editable}"><nested:optionsCollection property="isActiveList"/></nested:select></td></tr>
</table>
Module <nested:select property="formModuleId"><html:option value="">all</html:option><nested:optionsCollection property="formModuleList" label="name" value="id"/></nested:select>
<button type="submit" name="cmd" value="changeFormModule">Show</button>
<table border="1">
<tr><th></th><th>Module</th><th>Page</th><th>Name</th>
<% for (int r = 0; r < com.syrinex.framework.ums.web.UserSession.RIGHT_LABELS.length; r++) { %><th><%= com.syrinex.framework.ums.web.UserSession.RIGHT_LABELS[r] %></th><% } %></tr>
<nested:iterate property="formPrivilegeList" indexId="p">
<tr><td><input type="checkbox" name="delete_ind" value="<%= p %>"/></td>
<td><nested:write property="page.module.name"/></td><td><nested:write property="page.code"/></td><td><nested:write property="page.name"/></td>
<nested:iterate property="rightVals"><td><nested:checkbox property="value" value="Y" disabled="${!role.editable}"/></td></nested:iterate></tr>
</nested:iterate>
</table>
<logic:equal name="role" property="editable" value="true">
<button type="submit" name="cmd" value="doDeletePage">Remove pages</button>
Page codes (a,b) <input type="text" name="add_page_code"/> <button type="submit" name="cmd" value="doAddPage">Add pages</button>
<br/><button type="submit" name="cmd" value="doSave">Save</button>
</logic:equal>
<button type="submit" name="cmd" value="list">Back</button>
</nested:root>
</html:form>
</body></html>
