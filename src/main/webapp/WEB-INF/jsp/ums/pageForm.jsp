<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Page</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Page</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<html:form action="/ums/page" method="post">
<nested:root name="page">
<table>
<tr><td>Code</td><td><nested:text property="formData.code" disabled="${!page.editable}"/></td></tr>
<tr><td>Name</td><td><nested:text property="formData.name" disabled="${!page.editable}"/></td></tr>
<tr><td>Path</td><td><nested:text property="formData.path" disabled="${!page.editable}"/></td></tr>
<tr><td>Module</td><td><nested:select property="moduleId" disabled="${!page.editable}"><html:option value="">-</html:option><nested:optionsCollection property="moduleList" label="name" value="id"/></nested:select></td></tr>
<tr><td>Page type</td><td><nested:select property="pageTypeId" disabled="${!page.editable}"><html:option value="">-</html:option><nested:optionsCollection property="pageTypeList" label="name" value="id"/></nested:select></td></tr>
<tr><td>Order</td><td><nested:text property="formData.order" disabled="${!page.editable}"/></td></tr>
<tr><td>Active</td><td><nested:select property="formData.isActive" disabled="${!page.editable}"><nested:optionsCollection property="isActiveList"/></nested:select></td></tr>
<tr><td>In the menu</td><td><nested:select property="formData.isMenu" disabled="${!page.editable}"><nested:optionsCollection property="isActiveList"/></nested:select></td></tr>
</table>
<logic:equal name="page" property="editable" value="true"><button type="submit" name="cmd" value="doSave">Save</button></logic:equal>
<button type="submit" name="cmd" value="list">Back</button>
</nested:root>
</html:form>
</body></html>
