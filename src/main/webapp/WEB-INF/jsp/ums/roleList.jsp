<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Roles</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Roles</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<html:form action="/ums/role" method="post">
<logic:equal name="role" property="canCreate" value="true"><button type="submit" name="cmd" value="goCreate">New</button></logic:equal>
Pages of module <html:select property="moduleId"><html:option value="">-</html:option><html:optionsCollection property="moduleList" label="name" value="id"/></html:select>
<button type="submit" name="cmd" value="listModulePage">Show pages</button>
</html:form>
<%@ include file="/WEB-INF/include/_paging.jsp" %>
<table border="1">
<tr>
<% String thOrderBy[][] = {{"Code", "o.code"}, {"Name", "o.name"}, {"Active", "o.isActive"}}; %>
<%@ include file="/WEB-INF/include/_thorderby.jsp" %>
<th></th></tr>
<nested:root name="role">
<nested:iterate property="searchResult.data" id="result" indexId="row">
<tr><td><nested:write name="result" property="code"/></td>
<td><nested:write name="result" property="name"/></td>
<td><nested:write name="result" property="isActiveLabel"/></td>
<td><a href="?cmd=goView&amp;data_index=<%= row %>">View</a>
<logic:equal name="role" property="canUpdate" value="true"><a href="?cmd=goUpdate&amp;data_index=<%= row %>">Edit</a></logic:equal>
<logic:equal name="role" property="canDelete" value="true"><a href="?cmd=doDelete&amp;data_index=<%= row %>">Delete</a></logic:equal>
<a href="?cmd=exportRightExcel&amp;data_index=<%= row %>">Rights to Excel</a></td></tr>
</nested:iterate>
</nested:root>
</table>
</body></html>
