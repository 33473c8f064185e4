<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Query config</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Query config</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<html:form action="/qms/queryConfig" method="post">
<nested:root name="queryConfig">
<table>
<tr><td>Code</td><td><nested:text property="formData.code" disabled="${!queryConfig.editable}"/></td></tr>
<tr><td>Description</td><td><nested:text property="formData.description" disabled="${!queryConfig.editable}"/></td></tr>
<tr><td>Active</td><td><nested:select property="formData.isActive" disabled="${!queryConfig.editable}"><nested:optionsCollection property="isActiveList"/></nested:select></td></tr>
<logic:equal name="queryConfig" property="editable" value="true">
<tr><td>Template</td><td><nested:select property="queryConfigTemplate"><html:option value="">-</html:option><nested:optionsCollection property="queryConfigTemplateList"/></nested:select>
<button type="submit" name="cmd" value="doSetTemplate">Use</button></td></tr>
</logic:equal>
<tr><td>DAO class</td><td><nested:text property="formData.daoClassName" size="50" disabled="${!queryConfig.editable}"/>
<logic:equal name="queryConfig" property="editable" value="true"><button type="submit" name="cmd" value="doSetDaoClassName">Set</button></logic:equal></td></tr>
<logic:present name="queryConfig" property="configValueList">
<nested:iterate property="configValueList">
<tr><td><nested:write property="label"/></td><td><nested:text property="value" size="60" disabled="${!queryConfig.editable}"/></td></tr>
</nested:iterate>
</logic:present>
</table>
<logic:present name="queryConfig" property="queryDaoInfo">
<h3>State</h3>
<table border="1" id="daoInfo">
<logic:present name="queryConfig" property="queryDaoInfo.infoList">
<nested:iterate property="queryDaoInfo.infoList"><tr><td><nested:write property="label"/></td><td><nested:write property="value"/></td></tr></nested:iterate>
</logic:present>
<tr><td>Last status</td><td><nested:write property="queryDaoInfo.lastStatus"/></td></tr>
<tr><td>Last error</td><td><nested:write property="queryDaoInfo.lastError"/></td></tr>
</table>
</logic:present>
<logic:equal name="queryConfig" property="editable" value="true"><button type="submit" name="cmd" value="doSave">Save</button></logic:equal>
<button type="submit" name="cmd" value="list">Back</button>
</nested:root>
</html:form>
</body></html>
