<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Live sessions</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Live sessions</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<% request.setAttribute("sessions", ((com.syrinex.framework.ums.struts.UserForm)session.getAttribute(((org.apache.struts.action.ActionMapping)request.getAttribute(org.apache.struts.Globals.MAPPING_KEY)).getName())).getUserSessionList()); %>
<table border="1">
<tr><th>Login</th><th>Name</th><th>Node</th><th>IP address</th><th>Logged in as</th></tr>
<logic:iterate id="live" name="sessions">
<tr><td><bean:write name="live" property="login"/></td><td><bean:write name="live" property="realName" ignore="true"/></td>
<td><bean:write name="live" property="orgName" ignore="true"/></td><td><bean:write name="live" property="ipAddress" ignore="true"/></td>
<td><logic:notEmpty name="live" property="superUserSession"><bean:write name="live" property="superUserSession.login"/></logic:notEmpty></td></tr>
</logic:iterate>
</table>
Sessions: <span id="count"><%= ((java.util.List)request.getAttribute("sessions")).size() %></span>
</body></html>
