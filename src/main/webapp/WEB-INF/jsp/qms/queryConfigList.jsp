<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Query configs</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Query configs</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<html:form action="/qms/queryConfig" method="post">
<logic:equal name="queryConfig" property="canCreate" value="true"><button type="submit" name="cmd" value="goCreate">New</button></logic:equal>
</html:form>
<%@ include file="/WEB-INF/include/_paging.jsp" %>
<table border="1">
<tr>
<% String thOrderBy[][] = {{"Code", "o.code"}, {"Description", "o.description"}, {"DAO", "o.daoClassName"}, {"Active", "o.isActive"}}; %>
<%@ include file="/WEB-INF/include/_thorderby.jsp" %>
<th></th></tr>
<nested:root name="queryConfig">
<nested:iterate property="searchResult.data" id="result" indexId="row">
<tr><td><nested:write name="result" property="code"/></td>
<td><nested:write name="result" property="description"/></td>
<td><nested:write name="result" property="daoClassName"/></td>
<td><nested:write name="result" property="isActiveLabel"/></td>
<td><a href="?cmd=goView&amp;data_index=<%= row %>">View</a>
<logic:equal name="queryConfig" property="canUpdate" value="true"><a href="?cmd=goUpdate&amp;data_index=<%= row %>">Edit</a></logic:equal>
<logic:equal name="queryConfig" property="canDelete" value="true"><a href="?cmd=doDelete&amp;data_index=<%= row %>">Delete</a></logic:equal></td></tr>
</nested:iterate>
</nested:root>
</table>
</body></html>
