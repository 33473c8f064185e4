<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Query reports</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Query reports</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<ul>
<logic:iterate id="report" name="testQueryReport" property="reportList" scope="session" indexId="index">
<li><a href="?cmd=form&amp;data_index=<%= index %>"><bean:write name="report" property="value"/></a></li>
</logic:iterate>
</ul>
</body></html>
