<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Lookups</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2><bean:write name="testLookup" property="lookupName" scope="session"/></h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<html:form action="/test/lookup" method="post">
<logic:equal name="testLookup" property="canCreate" value="true"><button type="submit" name="cmd" value="goCreate">New</button></logic:equal>
</html:form>
<%@ include file="/WEB-INF/include/_paging.jsp" %>
<table border="1">
<tr>
<% String thOrderBy[][] = {{"Value", "o.value"}, {"Label", "o.label"}, {"Active", "o.isActive"}, {"Order", "o.order"}}; %>
<%@ include file="/WEB-INF/include/_thorderby.jsp" %>
<th></th></tr>
<nested:root name="testLookup">
<nested:iterate property="searchResult.data" id="result" indexId="row">
<tr><td><nested:write name="result" property="value"/></td>
<td><nested:write name="result" property="label"/></td>
<td><nested:write name="result" property="isActiveLabel"/></td>
<td><nested:write name="result" property="order"/></td>
<td><logic:equal name="testLookup" property="canUpdate" value="true"><a href="?cmd=goUpdate&amp;data_index=<%= row %>">Edit</a></logic:equal>
<logic:equal name="testLookup" property="canDelete" value="true"><a href="?cmd=doDelete&amp;data_index=<%= row %>">Delete</a></logic:equal></td></tr>
</nested:iterate>
</nested:root>
</table>
</body></html>
