<%@ page contentType="text/html; charset=UTF-8" import="ralviza.servlet.Session,ralviza.page.PageDescription,org.apache.commons.lang3.StringEscapeUtils" %>
<%
	Session user = (Session) session.getAttribute("session");
	PageDescription description = (PageDescription) request.getAttribute("pageProperties");
	boolean table = request.getServletPath().endsWith("level2-table.jsp");
%>
<html style="height: 100%;">
<head>
<title><%= StringEscapeUtils.escapeHtml4(description != null ? description.getLabel() : "") %></title>
<script type="text/javascript" src="sup/sup.js"></script>
<script type="text/javascript">
	page.path = '<%= StringEscapeUtils.escapeEcmaScript(request.getParameter("_path")) %>';
	page.level = '2';
	page.pdfAction = '<%= table ? "Level2-table-to-pdf" : "Level2-to-pdf" %>';
	page.dtsAction = '<%= table ? "Level2-table-to-dts" : "Level2-to-dts" %>';
	page.navigationTimeout = <%= Integer.parseInt(user.getInternalPreference(Session.InternalPreference.NAVIGATION_TIMEOUT)) %>;
	var period = <%= Integer.parseInt(user.getInternalPreference(Session.InternalPreference.LEVEL2_REFRESH_PERIOD)) %>;
	var tab = 0, timer = null;
	function refreshPage() { refreshTab(tab); }
	/* Loads screen n of the grid (or the table), then again every period. */
	function refreshTab(n) {
		tab = n;
		clearTimeout(timer);
		supRun('_action=<%= table ? "Level2-table-refresh" : "Level2-refresh" %>&_path=' + encodeURIComponent(page.path) + '&_index=' + n, function (text) {
			show('body', text, '[BODY::]');
			if (period > 0) timer = setTimeout(function () { refreshTab(tab); }, period * 1000);
		});
	}
</script>
</head>
<body onload="refreshNavigation('2', true); refreshTab(0);" style="margin: 0; font-family: Arial; height: 100%;">
<%@ include file="toolbar.jspf" %>
<div id="navigation" style="position: relative; height: 90px;"></div>
<div id="message"></div>
<div id="component" style="display: none; position: absolute; right: 10px; top: 30px; z-index: 10; background: white; border: 1px solid #8899AA; padding: 6px;"></div>
<div id="body" style="position: relative; height: calc(100% - 120px);"></div>
</body>
</html>
