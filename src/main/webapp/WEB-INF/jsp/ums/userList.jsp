<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Users</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Users</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<html:form action="/ums/user" method="post">
<input type="hidden" name="searchCondition.position" value="0"/>
Login <html:text property="searchCondition.login"/>
Name <html:text property="searchCondition.personName"/>
Active <html:select property="searchCondition.isActive"><html:option value="">-</html:option><html:optionsCollection property="isActiveList"/></html:select>
<button type="submit" name="cmd" value="list">Search</button>
<logic:equal name="user" property="canCreate" value="true"><button type="submit" name="cmd" value="goCreate">New</button></logic:equal>
<button type="submit" name="cmd" value="exportExcel">Excel</button>
<a href="?cmd=listUserSession">Live sessions</a>
</html:form>
<%@ include file="/WEB-INF/include/_paging.jsp" %>
<html:form action="/ums/user" method="post">
<table border="1">
<tr><th></th>
<% String thOrderBy[][] = {{"Login", "o.login"}, {"Name", "o.person.name"}, {"Active", "o.isActive"}}; %>
<%@ include file="/WEB-INF/include/_thorderby.jsp" %>
<th></th></tr>
<nested:root name="user">
<nested:iterate property="searchResult.data" id="result" indexId="row">
<tr><td><input type="checkbox" name="status_ind" value="<%= row %>"/></td>
<td><nested:write name="result" property="login"/></td>
<td><nested:write name="result" property="personName"/></td>
<td><nested:write name="result" property="isActiveLabel"/></td>
<td><a href="?cmd=goView&amp;data_index=<%= row %>">View</a>
<logic:equal name="user" property="canUpdate" value="true"><a href="?cmd=goUpdate&amp;data_index=<%= row %>">Edit</a></logic:equal>
<logic:equal name="user" property="canDelete" value="true"><a href="?cmd=doDelete&amp;data_index=<%= row %>">Delete</a></logic:equal></td></tr>
</nested:iterate>
</nested:root>
</table>
<logic:equal name="user" property="canUpdate" value="true">
<button type="submit" name="cmd" value="doEnableUsers">Enable</button>
<button type="submit" name="cmd" value="doDisableUsers">Disable</button>
</logic:equal>
</html:form>
</body></html>
