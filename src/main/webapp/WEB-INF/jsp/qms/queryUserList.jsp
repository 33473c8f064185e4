<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Query users</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Query users</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<html:form action="/qms/queryUser" method="post">
<input type="hidden" name="searchCondition.position" value="0"/>
Login <html:text property="searchCondition.login"/> Process <html:text property="searchCondition.processCode"/>
<button type="submit" name="cmd" value="list">Search</button>
<logic:equal name="queryUser" property="canCreate" value="true"><button type="submit" name="cmd" value="goCreate">New</button></logic:equal>
</html:form>
<%@ include file="/WEB-INF/include/_paging.jsp" %>
<table border="1">
<tr>
<% String thOrderBy[][] = {{"Login", "o.login"}, {"Name", "o.realName"}, {"Active", "o.isActive"}, {"Logged", "o.isLog"}}; %>
<%@ include file="/WEB-INF/include/_thorderby.jsp" %>
<th></th></tr>
<nested:root name="queryUser">
<nested:iterate property="searchResult.data" id="result" indexId="row">
<tr><td><nested:write name="result" property="login"/></td>
<td><nested:write name="result" property="realName"/></td>
<td><nested:write name="result" property="isActiveLabel"/></td>
<td><nested:write name="result" property="isLogLabel"/></td>
<td><a href="?cmd=goView&amp;data_index=<%= row %>">View</a>
<logic:equal name="queryUser" property="canUpdate" value="true"><a href="?cmd=goUpdate&amp;data_index=<%= row %>">Edit</a></logic:equal>
<logic:equal name="queryUser" property="canDelete" value="true"><a href="?cmd=doDelete&amp;data_index=<%= row %>">Delete</a></logic:equal></td></tr>
</nested:iterate>
</nested:root>
</table>
</body></html>
