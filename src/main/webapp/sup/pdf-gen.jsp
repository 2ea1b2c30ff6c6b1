<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang3.StringEscapeUtils" %>
<%-- Hosts the PDF generation with progress (Comet) in a frame, and shows its messages, then the result. --%>
<html>
<head>
<title>PDF</title>
<script type="text/javascript">
	function updateMessage(text) { document.getElementById('message').textContent = text; }
	function updateError(text) { document.getElementById('message').innerHTML = '<font color="red"></font>'; document.getElementById('message').firstChild.textContent = text; }
	function showResult(url) { location.href = '<%= request.getContextPath() %>/sup/pdf-view.jsp?url=' + encodeURIComponent(url); }
</script>
</head>
<body style="font-family: Arial;">
<div id="message"></div>
<iframe style="display: none;" src="../PDF-Comet?_path=<%= StringEscapeUtils.escapeHtml4(java.net.URLEncoder.encode(String.valueOf(request.getParameter("_path")), "UTF-8")) %>&amp;_mapping-id=<%= StringEscapeUtils.escapeHtml4(java.net.URLEncoder.encode(String.valueOf(request.getParameter("_mapping-id")), "UTF-8")) %>"></iframe>
</body>
</html>
