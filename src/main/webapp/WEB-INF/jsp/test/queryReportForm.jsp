<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Query report</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2><bean:write name="testQueryReport" property="reportName" scope="session" ignore="true"/></h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<form action="<%= request.getContextPath() %>/test/queryReport.do" method="post">
<input type="hidden" name="cmd" value="form"/>
<input type="hidden" name="data_index" value="<%= request.getParameter("data_index") %>"/>
<logic:present name="testQueryReport" property="reportParameterList" scope="session">
<logic:iterate id="param" name="testQueryReport" property="reportParameterList" scope="session">
<bean:write name="param" property="label"/> <input type="text" name="<bean:write name="param" property="value"/>" value="<%= request.getParameter(((com.syrinex.framework.struts.FormValue)param).getValue()) != null ? request.getParameter(((com.syrinex.framework.struts.FormValue)param).getValue()) : "" %>"/>
</logic:iterate>
</logic:present>
<input type="submit" value="Show"/>
</form>
<logic:equal name="testQueryReport" property="processed" value="true" scope="session">
<table border="1" id="report">
<tr><logic:iterate id="column" name="testQueryReport" property="reportColumnList" scope="session"><th><bean:write name="column" property="value"/></th></logic:iterate></tr>
<logic:iterate id="row" name="testQueryReport" property="reportResultList" scope="session">
<tr><logic:iterate id="cell" name="row" property="list"><td><bean:write name="cell" property="value"/></td></logic:iterate></tr>
</logic:iterate>
</table>
</logic:equal>
</body></html>
