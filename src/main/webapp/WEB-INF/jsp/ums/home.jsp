<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Home</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Messages</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<table class="messages" border="1">
<tr><th>Date</th><th>Message</th></tr>
<logic:iterate id="msg" name="home" property="searchResult.data" scope="session">
<tr><td><bean:write name="msg" property="messageDateStr"/></td>
<td><logic:notEmpty name="msg" property="linkPath"><a href="<%= request.getContextPath() %><bean:write name="msg" property="linkPath"/>?<bean:write name="msg" property="linkParam" ignore="true"/>"><bean:write name="msg" property="message"/></a></logic:notEmpty>
<logic:empty name="msg" property="linkPath"><bean:write name="msg" property="message"/></logic:empty></td></tr>
</logic:iterate>
</table>
<p class="counter">Visits today <span id="today"><%= request.getAttribute(com.syrinex.framework.web.DailyCounterFilter.TODAY_COUNTER_KEY) %></span>,
in all <span id="total"><%= request.getAttribute(com.syrinex.framework.web.DailyCounterFilter.TOTAL_COUNTER_KEY) %></span></p>
</body></html>
