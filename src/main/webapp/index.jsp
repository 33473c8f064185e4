<% response.sendRedirect(request.getContextPath() + "/login.do"); %>
