<%@ page contentType="text/html; charset=UTF-8" import="ralviza.util.EscapeChars" %>
<html>
<head><title>Erreur</title></head>
<body>
<div id="error" style="color: red;"><%= EscapeChars.forHTML((String) request.getAttribute("ERROR")) %></div>
</body>
</html>
