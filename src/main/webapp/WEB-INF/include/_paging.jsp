<%-- the found count and the previous and next pages of the list of this action's form --%>
<% com.syrinex.framework.struts.BaseForm pagingForm = (com.syrinex.framework.struts.BaseForm)session.getAttribute(((org.apache.struts.action.ActionMapping)request.getAttribute(org.apache.struts.Globals.MAPPING_KEY)).getName());
int pagingSize = pagingForm.getSearchResult().getSize(), pagingPos = pagingForm.getSearchCondition().getPosition(), pagingPage = pagingForm.getSearchCondition().getPageSize(); %>
<div class="paging">Found <span id="size"><%= pagingSize %></span>
<% if (pagingPos > 0) { %> <a href="?cmd=list&amp;searchCondition.position=<%= Math.max(0, pagingPos - pagingPage) %>">Previous</a><% } %>
<% if (pagingPos + pagingPage < pagingSize) { %> <a href="?cmd=list&amp;searchCondition.position=<%= pagingPos + pagingPage %>">Next</a><% } %>
</div>
