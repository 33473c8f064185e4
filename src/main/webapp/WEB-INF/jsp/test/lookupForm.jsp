<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Lookup</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2><bean:write name="testLookup" property="lookupName" scope="session"/></h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<html:form action="/test/lookup" method="post">
<nested:root name="testLookup">
<table>
<tr><td>Value</td><td><nested:text property="formData.value" disabled="${!testLookup.editable}"/></td></tr>
<tr><td>Label</td><td><nested:text property="formData.label" disabled="${!testLookup.editable}"/></td></tr>
<tr><td>Order</td><td><nested:text property="formData.order" disabled="${!testLookup.editable}"/></td></tr>
<tr><td>Active</td><td><nested:select property="formData.isActive" disabled="${!testLookup.editable}"><nested:optionsCollection property="isActiveList"/></nested:select></td></tr>
</table>
<logic:equal name="testLookup" property="editable" value="true"><button type="submit" name="cmd" value="doSave">Save</button></logic:equal>
<button type="submit" name="cmd" value="list">Back</button>
</nested:root>
</html:form>
</body></html>
