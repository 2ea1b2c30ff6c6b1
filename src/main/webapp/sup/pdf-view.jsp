<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang3.StringEscapeUtils" %>
<%-- Shows a PDF written to the work directory, with a link to it. --%>
<%
	String url = request.getParameter("url");
	url = url != null && url.startsWith("/") ? StringEscapeUtils.escapeHtml4(url) : "";
%>
<html>
<head><title>PDF</title></head>
<body style="margin: 0; font-family: Arial;">
<div><a id="result" href="<%= url %>"><%= url %></a></div>
<iframe src="<%= url %>" style="width: 100%; height: 95%; border: 0;"></iframe>
</body>
</html>
