<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Sign on</title></head>
<body>
<h3>Please sign on</h3>
<p>The page asked for: <%= session.getAttribute("OLD_URL") %></p>
</body>
</html>
