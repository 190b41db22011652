<%@ page contentType="text/html" isErrorPage="true" %>
<html>
<head>
<title>Error</title>
</head>
<body>
<h1>Error</h1>
<p><%= exception %></p>
</body>
</html>
