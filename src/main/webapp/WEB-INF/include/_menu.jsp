<logic:present name="UserSession_SESSION_KEY" scope="session">
<div class="user">
<bean:write name="UserSession_SESSION_KEY" property="login" scope="session"/>
(<bean:write name="UserSession_SESSION_KEY" property="orgName" scope="session" ignore="true"/>)
| <a href="<%= request.getContextPath() %>/home.do">Home</a>
| <a href="<%= request.getContextPath() %>/login.do?cmd=goPassword">Change password</a>
<% org.apache.struts.util.LabelValueBean[] menuNodes = ((com.syrinex.framework.ums.web.UserSession)session.getAttribute("UserSession_SESSION_KEY")).getNodeLabelValueBeans();
if (menuNodes != null && menuNodes.length > 1) { %>
| <a href="<%= request.getContextPath() %>/login.do?cmd=goNode">Choose node</a>
<% } %>
| <a href="<%= request.getContextPath() %>/login.do?cmd=doLogout">Log out</a>
</div>
<ul class="menu">
<logic:iterate id="module" name="UserSession_SESSION_KEY" property="menuItems" scope="session">
<li><bean:write name="module" property="name"/>
  <ul><logic:iterate id="pageType" name="module" property="subItemList">
  <li><bean:write name="pageType" property="name"/>
    <ul><logic:iterate id="item" name="pageType" property="subItemList">
    <li><a href="<%= request.getContextPath() %><bean:write name="item" property="path"/>"><bean:write name="item" property="name"/></a></li>
    </logic:iterate></ul>
  </li>
  </logic:iterate></ul>
</li>
</logic:iterate>
</ul>
</logic:present>
