<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Pages of a module</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Pages of the module</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<table border="1">
<tr><th>Code</th><th>Name</th><th>Page type</th><th>Path</th></tr>
<logic:present name="role" property="modulePageList" scope="session">
<logic:iterate id="modulePage" name="role" property="modulePageList" scope="session">
<tr><td><bean:write name="modulePage" property="code"/></td><td><bean:write name="modulePage" property="name"/></td>
<td><bean:write name="modulePage" property="pageType.name"/></td><td><bean:write name="modulePage" property="path"/></td></tr>
</logic:iterate>
</logic:present>
</table>
<a href="?cmd=list">Back</a>
</body></html>
