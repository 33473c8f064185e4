<%@ include file="/WEB-INF/include/_head.jsp" %>
<% String formName = ((org.apache.struts.action.ActionMapping)request.getAttribute(org.apache.struts.Globals.MAPPING_KEY)).getName();
String actionPath = (String)request.getAttribute(com.syrinex.framework.struts.BaseAction.ACTION_PATH);
com.syrinex.framework.struts.BaseForm listForm = (com.syrinex.framework.struts.BaseForm)session.getAttribute(formName); %>
<html><head><title>Query processes</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Query processes</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<html:form action="<%= actionPath %>" method="post">
<input type="hidden" name="searchCondition.position" value="0"/>
Code <html:text property="searchCondition.code"/> Name <html:text property="searchCondition.name"/>
<button type="submit" name="cmd" value="list">Search</button>
<% if (listForm.isCanCreate() && "queryProcess".equals(formName)) { %><button type="submit" name="cmd" value="goCreate">New</button><% } %>
</html:form>
<%@ include file="/WEB-INF/include/_paging.jsp" %>
<table border="1">
<tr><th>Code</th><th>Name</th><th>Config</th><th>Parameters</th><th>Active</th><th></th></tr>
<logic:iterate id="result" name="<%= formName %>" property="searchResult.data" scope="session" indexId="row">
<tr><td><bean:write name="result" property="code"/></td><td><bean:write name="result" property="name"/></td>
<td><bean:write name="result" property="configCode" ignore="true"/></td><td><bean:write name="result" property="queryParamStr" ignore="true"/></td>
<td><bean:write name="result" property="isActiveLabel"/></td>
<td><% if ("queryProcess".equals(formName)) { %><a href="?cmd=goView&amp;data_index=<%= row %>">View</a>
<% if (listForm.isCanUpdate()) { %><a href="?cmd=goUpdate&amp;data_index=<%= row %>">Edit</a><% } %>
<% if (listForm.isCanDelete()) { %><a href="?cmd=doDelete&amp;data_index=<%= row %>">Delete</a><% } %>
<% } else { %><a href="?cmd=goTest&amp;data_index=<%= row %>">Test</a><% } %></td></tr>
</logic:iterate>
</table>
</body></html>
