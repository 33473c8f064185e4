<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Error</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Error</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
</body></html>
