<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Sample records export</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Sample records export</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<html:form action="/test/testExcel" method="post">
<input type="hidden" name="searchCondition.position" value="0"/>
Doc no <html:text property="searchCondition.docNo"/>
<button type="submit" name="cmd" value="list">Search</button>
<button type="submit" name="cmd" value="exportExcel" onclick="doCmd('exportExcel')">Excel</button>
</html:form>
<%@ include file="/WEB-INF/include/_paging.jsp" %>
<table border="1">
<tr>
<% String thOrderBy[][] = {{"Doc no", "o.docNo"}, {"Code", "o.code"}, {"Date", "o.testDate"}, {"Amount", "o.amount"}}; %>
<%@ include file="/WEB-INF/include/_thorderby.jsp" %>
</tr>
<nested:root name="testExcel">
<nested:iterate property="searchResult.data" id="result">
<tr><td><nested:write name="result" property="docNo"/></td>
<td><nested:write name="result" property="code"/></td>
<td><nested:write name="result" property="testDateStr"/></td>
<td><nested:write name="result" property="amountStr"/></td></tr>
</nested:iterate>
</nested:root>
</table>
</body></html>
