<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Query process</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Query process</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<html:form action="/qms/queryProcess" method="post">
<nested:root name="queryProcess">
<table>
<tr><td>Code</td><td><nested:text property="formData.code" disabled="${!queryProcess.editable}"/></td></tr>
<tr><td>Name</td><td><nested:text property="formData.name" disabled="${!queryProcess.editable}"/></td></tr>
<tr><td>Description</td><td><nested:text property="formData.description" disabled="${!queryProcess.editable}"/></td></tr>
<tr><td>Config</td><td><nested:select property="formData.configCode" disabled="${!queryProcess.editable}"><html:option value="">-</html:option><nested:optionsCollection property="configList" label="code" value="code"/></nested:select></td></tr>
<tr><td>Query (:name for a parameter)</td><td><nested:textarea property="formData.query" cols="80" rows="5" disabled="${!queryProcess.editable}"/></td></tr>
<tr><td>Required parameters (a|b)</td><td><nested:text property="formData.queryParamStr" disabled="${!queryProcess.editable}"/></td></tr>
<tr><td>Active</td><td><nested:select property="formData.isActive" disabled="${!queryProcess.editable}"><nested:optionsCollection property="isActiveList"/></nested:select></td></tr>
<tr><td>Log each call</td><td><nested:select property="formData.isLog" disabled="${!queryProcess.editable}"><nested:optionsCollection property="isActiveList"/></nested:select></td></tr>
</table>
<logic:equal name="queryProcess" property="editable" value="true"><button type="submit" name="cmd" value="doSave">Save</button></logic:equal>
<logic:equal name="queryProcess" property="testable" value="true"><button type="submit" name="cmd" value="goTest">Test</button></logic:equal>
<button type="submit" name="cmd" value="list">Back</button>
</nested:root>
</html:form>
</body></html>
