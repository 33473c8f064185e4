<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Choose node</title></head>
<body>
<h2>Choose node</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<form action="<%= request.getContextPath() %>/login.do" method="post">
<input type="hidden" name="cmd" value="doSetNode"/>
<logic:iterate id="node" name="UserSession_SESSION_KEY" property="nodeLabelValueBeans" scope="session">
<label><input type="radio" name="orgId" value="<bean:write name="node" property="value"/>"/> <bean:write name="node" property="label"/></label><br/>
</logic:iterate>
<input type="submit" value="OK"/>
</form>
</body></html>
