<%@ page contentType="text/html; charset=UTF-8" import="ralviza.servlet.Session,ralviza.page.PageDescription,org.apache.commons.lang3.StringEscapeUtils" %>
<%
	Session user = (Session) session.getAttribute("session");
	PageDescription description = (PageDescription) request.getAttribute("pageProperties");
%>
<html>
<head>
<title><%= StringEscapeUtils.escapeHtml4(description != null ? description.getLabel() : "") %></title>
<script type="text/javascript" src="sup/sup.js"></script>
<script type="text/javascript">
	page.path = '<%= StringEscapeUtils.escapeEcmaScript(request.getParameter("_path")) %>';
	page.level = '3';
	page.pdfAction = 'Level3-to-pdf';
	page.dtsAction = 'Level3-to-dts';
	page.navigationTimeout = <%= Integer.parseInt(user.getInternalPreference(Session.InternalPreference.NAVIGATION_TIMEOUT)) %>;
	var period = <%= Integer.parseInt(user.getInternalPreference(Session.InternalPreference.LEVEL3_REFRESH_PERIOD)) %>;
	function refreshPage() { refresh(); }
	function refresh() {
		supRun('_action=Level3-refresh&_path=' + encodeURIComponent(page.path), function (text) {
			show('body', text, '[BODY::]');
			if (period > 0) setTimeout(refresh, period * 1000);
		});
	}
</script>
</head>
<body onload="refreshNavigation('3', true); refresh();" style="margin: 0; font-family: Arial;">
<%@ include file="toolbar.jspf" %>
<div id="navigation" style="position: relative; height: 90px;"></div>
<div id="message"></div>
<div id="component" style="display: none; position: absolute; right: 10px; top: 30px; z-index: 10; background: white; border: 1px solid #8899AA; padding: 6px;"></div>
<div id="body"></div>
</body>
</html>
