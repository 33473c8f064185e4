<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Pages</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Pages</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<html:form action="/ums/page" method="post">
<input type="hidden" name="searchCondition.position" value="0"/>
Code <html:text property="searchCondition.code"/>
Name <html:text property="searchCondition.name"/>
Module <html:select property="searchCondition.moduleId"><html:option value="">-</html:option><html:optionsCollection property="moduleList" label="name" value="id"/></html:select>
<button type="submit" name="cmd" value="list">Search</button>
<logic:equal name="page" property="canCreate" value="true"><button type="submit" name="cmd" value="goCreate">New</button></logic:equal>
</html:form>
<%@ include file="/WEB-INF/include/_paging.jsp" %>
<table border="1">
<tr>
<% String thOrderBy[][] = {{"Code", "o.code"}, {"Name", "o.name"}, {"Module", "o.module.name"}, {"Page type", "o.pageType.name"}, {"Path", "o.path"}}; %>
<%@ include file="/WEB-INF/include/_thorderby.jsp" %>
<th></th></tr>
<nested:root name="page">
<nested:iterate property="searchResult.data" id="result" indexId="row">
<tr><td><nested:write name="result" property="code"/></td>
<td><nested:write name="result" property="name"/></td>
<td><logic:notEmpty name="result" property="module"><nested:write name="result" property="module.name"/></logic:notEmpty></td>
<td><logic:notEmpty name="result" property="pageType"><nested:write name="result" property="pageType.name"/></logic:notEmpty></td>
<td><nested:write name="result" property="path"/></td>
<td><a href="?cmd=goView&amp;data_index=<%= row %>">View</a>
<logic:equal name="page" property="canUpdate" value="true"><a href="?cmd=goUpdate&amp;data_index=<%= row %>">Edit</a></logic:equal>
<logic:equal name="page" property="canDelete" value="true"><a href="?cmd=doDelete&amp;data_index=<%= row %>">Delete</a></logic:equal></td></tr>
</nested:iterate>
</nested:root>
</table>
</body></html>
