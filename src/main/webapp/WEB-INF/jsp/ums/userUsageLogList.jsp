<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Usage log</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Usage log</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<%@ include file="/WEB-INF/include/_paging.jsp" %>
<table border="1">
<tr>
<% String thOrderBy[][] = {{"Time", "o.createdDate"}, {"Login", "o.login"}, {"As", "o.superLogin"}, {"IP address", "o.ipAddress"}, {"Page", "o.pageCode"}, {"Command", "o.cmd"}, {"Key", "o.key"}}; %>
<%@ include file="/WEB-INF/include/_thorderby.jsp" %>
</tr>
<nested:root name="userUsageLog">
<nested:iterate property="searchResult.data" id="result">
<tr><td><nested:write name="result" property="createdDateStr"/></td>
<td><nested:write name="result" property="login"/></td>
<td><nested:write name="result" property="superLogin"/></td>
<td><nested:write name="result" property="ipAddress"/></td>
<td><nested:write name="result" property="pageCode"/></td>
<td><nested:write name="result" property="cmd"/></td>
<td><nested:write name="result" property="key"/></td></tr>
</nested:iterate>
</nested:root>
</table>
</body></html>
