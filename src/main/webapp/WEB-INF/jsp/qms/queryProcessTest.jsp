<%@ include file="/WEB-INF/include/_head.jsp" %>
<% String formName = ((org.apache.struts.action.ActionMapping)request.getAttribute(org.apache.struts.Globals.MAPPING_KEY)).getName(); %>
<html><head><title>Test query</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Test query <bean:write name="<%= formName %>" property="formData.code" scope="session"/></h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<html:form action="<%= (String)request.getAttribute(com.syrinex.framework.struts.BaseAction.ACTION_PATH) %>" method="post">
<nested:root name="<%= formName %>">
<table>
<nested:iterate property="testParamList"><tr><td><nested:write property="label"/></td><td><nested:text property="value"/></td></tr></nested:iterate>
</table>
<button type="submit" name="cmd" value="doTest">Run</button>
<button type="submit" name="cmd" value="goBackFromTest">Back</button>
<logic:present name="<%= formName %>" property="testResult">
<p id="status">Status <nested:write property="testResult.status"/> <nested:write property="testResult.message"/></p>
</logic:present>
<logic:present name="<%= formName %>" property="testColumnList">
<table border="1" id="rows">
<tr><nested:iterate property="testColumnList"><th><nested:write property="value"/></th></nested:iterate></tr>
<logic:present name="<%= formName %>" property="testResultList">
<nested:iterate property="testResultList"><tr><nested:iterate property="list"><td><nested:write property="value"/></td></nested:iterate></tr></nested:iterate>
</logic:present>
</table>
</logic:present>
</nested:root>
</html:form>
</body></html>
