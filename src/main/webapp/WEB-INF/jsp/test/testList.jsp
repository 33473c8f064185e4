<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Sample records</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Sample records</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<html:form action="/test/test" method="post">
<input type="hidden" name="searchCondition.position" value="0"/>
Doc no <html:text property="searchCondition.docNo"/>
Code <html:text property="searchCondition.code"/>
Select <html:select property="searchCondition.select"><html:option value="">-</html:option><html:optionsCollection property="testList"/></html:select>
<button type="submit" name="cmd" value="list">Search</button>
<logic:equal name="test" property="canCreate" value="true"><button type="submit" name="cmd" value="goCreate">New</button></logic:equal>
<button type="submit" name="cmd" value="exportExcel">Excel</button>
</html:form>
<%@ include file="/WEB-INF/include/_paging.jsp" %>
<table border="1">
<tr><th><a href="?cmd=list&amp;searchCondition.orderBy=o.docNo">Doc no</a></th><th><a href="?cmd=list&amp;searchCondition.orderBy=o.code">Code</a></th><th>Date</th><th>Amount</th><th></th></tr>
<logic:iterate id="row" name="test" property="searchResult.data" scope="session" indexId="index">
<tr><td><bean:write name="row" property="docNo"/></td><td><bean:write name="row" property="code"/></td>
<td><bean:write name="row" property="testDateStr" ignore="true"/></td><td><bean:write name="row" property="amountStr" ignore="true"/></td>
<td><a href="?cmd=goView&amp;data_index=<%= index %>">View</a>
<logic:equal name="test" property="canUpdate" value="true"><a href="?cmd=goUpdate&amp;data_index=<%= index %>">Edit</a></logic:equal>
<logic:equal name="test" property="canDelete" value="true"><a href="?cmd=doDelete&amp;data_index=<%= index %>">Delete</a></logic:equal></td></tr>
</logic:iterate>
</table>
</body></html>
