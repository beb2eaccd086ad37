<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Error</title></head>
<body>
<h3>Error</h3>
<ul>
<% String[] errors = (String[]) request.getAttribute("ERROR-OR-INFO");
	for (int i = 0; errors != null && i < errors.length; i++) { %>
	<li class="error"><%= errors[i] %></li>
<% } %>
</ul>
<a href="<%= request.getContextPath() %>/index.jsp">Home</a>
</body>
</html>
