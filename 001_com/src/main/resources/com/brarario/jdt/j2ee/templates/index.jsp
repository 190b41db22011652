<%@ page contentType="text/html" errorPage="error.jsp" %>
<html>
<head>
<title>Welcome</title>
</head>
<body>
<p>It works: <%= new java.util.Date() %></p>
</body>
</html>
