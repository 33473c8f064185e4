<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Sample record</title></head>
<body>
<h2>Sample record</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<logic:present name="testPublic" property="formData">
<nested:root name="testPublic">
<table>
<tr><td>Doc no</td><td id="docNo"><df:write property="formData.docNo"/></td></tr>
<tr><td>Code</td><td><df:write property="formData.code"/></td></tr>
<tr><td>Date</td><td><df:write property="formData.testDateStr"/></td></tr>
<tr><td>Amount</td><td><df:write property="formData.amountStr"/></td></tr>
<tr><td>Description</td><td><df:write property="formData.description"/></td></tr>
</table>
</nested:root>
</logic:present>
</body></html>
