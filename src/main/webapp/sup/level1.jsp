<%@ page contentType="text/html; charset=UTF-8" import="ralviza.servlet.Session,ralviza.util.EscapeChars,org.w3c.dom.*" %>
<%
	Session user = (Session) session.getAttribute("session");
	NodeList modules = user.getModuleList().getElementsByTagName("module");
%>
<html>
<head><title>Level 1</title></head>
<body>
<div id="user"><%= EscapeChars.forHTML(user.getLogin()) %></div>
<ul id="modules">
<% for (int i = 0; i < modules.getLength(); i++) { Element module = (Element) modules.item(i); %>
	<li><%= EscapeChars.forHTML(module.getAttribute("label")) %></li>
<% } %>
</ul>
</body>
</html>
