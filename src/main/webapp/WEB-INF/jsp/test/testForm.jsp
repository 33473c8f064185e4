<%@ include file="/WEB-INF/include/_head.jsp" %>
<html><head><title>Sample record</title></head>
<body>
<%@ include file="/WEB-INF/include/_menu.jsp" %>
<h2>Sample record</h2>
<%@ include file="/WEB-INF/include/_message.jsp" %>
<% String formName = ((org.apache.struts.action.ActionMapping)request.getAttribute(org.apache.struts.Globals.MAPPING_KEY)).getName();
boolean readOnly = !((com.syrinex.framework.struts.BaseForm)session.getAttribute(formName)).getEditable().booleanValue();
pageContext.setAttribute("lookups", com.syrinex.framework.service.LookupService.getLookupLabelValueBeans("TEST")); %>
<html:form action="<%= (String)request.getAttribute(com.syrinex.framework.struts.BaseAction.ACTION_PATH) %>" method="post" enctype="multipart/form-data">
<nested:root name="<%= formName %>">
<table>
<tr><td>Doc no</td><td><df:write property="formData.docNo"/></td></tr>
<tr><td>Code</td><td><df:text property="formData.code" disabled="<%= readOnly %>" lang="property['Code',required]"/></td></tr>
<tr><td>Select</td><td><logic:iterate id="option" name="<%= formName %>" property="testList">
<label><df:radio property="formData.select" value="${option.value}" disabled="<%= readOnly %>"/><bean:write name="option" property="label"/></label>
</logic:iterate></td></tr>
<tr><td>Select many</td><td><nested:select property="formData.selects" multiple="true" disabled="<%= readOnly %>"><df:optionsCollection property="testList"/></nested:select></td></tr>
<tr><td>Date</td><td><df:text property="formData.testDateStr" showCalendar="true" disabled="<%= readOnly %>"/></td></tr>
<tr><td>Amount</td><td><df:text property="formData.amountStr" autoNumber="true" decimalDigit="2" disabled="<%= readOnly %>"/></td></tr>
<tr><td>Description</td><td><df:textarea property="formData.description" cols="40" rows="3" disabled="<%= readOnly %>"/></td></tr>
<tr><td>Secret</td><td><df:password property="formData.secret" redisplay="false" disabled="<%= readOnly %>"/></td></tr>
<tr><td>Lookup</td><td><nested:select property="formData.lookupValue" disabled="<%= readOnly %>"><html:option value="">-</html:option><df:optionsCollectionActive name="lookups" label="label" value="value"/></nested:select></td></tr>
<tr><td>Active</td><td><df:checkbox property="formData.isActive" value="Y" disabled="<%= readOnly %>"/></td></tr>
<tr><td>File</td><td><df:fileInfo property="formData.fileId" fileTag="a_name_size"/>
<% if (!readOnly) { %><df:file property="file"/><% } %></td></tr>
<tr><td>HTML</td><td><df:ckEditor property="formData.html" disabled="<%= readOnly %>"/></td></tr>
</table>
<% if (!readOnly) { %><button type="submit" name="cmd" value="doSave">Save</button><% } %>
<button type="submit" name="cmd" value="list">Back</button>
</nested:root>
</html:form>
</body></html>
