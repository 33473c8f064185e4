<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Query usage log</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Query usage log</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<html:form action="/qms/queryUsageLog" method="post">
<input type="hidden" name="searchCondition.position" value="0"/>
<logic:equal name="queryUsageLog" property="canChangeUser" value="true">Login <html:text property="searchCondition.login"/></logic:equal>
Process <html:text property="searchCondition.processCode"/>
<button type="submit" name="cmd" value="list">Search</button>
</html:form>
<%@ include file="/WEB-INF/include/_paging.jsp" %>
<table border="1">
<tr>
<% String thOrderBy[][] = {{"Time", "o.createdDate"}, {"Login", "o.login"}, {"IP address", "o.ipAddress"}, {"Process", "o.processCode"}, {"Parameters", "o.paramStr"}, {"Status", "o.resultStatus"}, {"Rows", "o.rowCount"}}; %>
<%@ include file="/WEB-INF/include/_thorderby.jsp" %>
</tr>
<nested:root name="queryUsageLog">
<nested:iterate property="searchResult.data" id="result">
<tr><td><nested:write name="result" property="createdDateStr"/></td>
<td><nested:write name="result" property="login"/></td>
<td><nested:write name="result" property="ipAddress"/></td>
<td><nested:write name="result" property="processCode"/></td>
<td><nested:write name="result" property="paramStr"/></td>
<td><nested:write name="result" property="resultStatus"/></td>
<td><nested:write name="result" property="rowCount"/></td></tr>
</nested:iterate>
</nested:root>
</table>
</body></html>
