<%-- the header cells of a list, from thOrderBy = {{label, property}, ...}; a click orders the list by that property --%>
<% for (int th = 0; th < thOrderBy.length; th++) { %><th><a href="?cmd=list&amp;searchCondition.orderBy=<%= thOrderBy[th][1] %>"><%= thOrderBy[th][0] %></a></th><% } %>
