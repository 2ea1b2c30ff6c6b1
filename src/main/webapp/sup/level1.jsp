<%@ page contentType="text/html; charset=UTF-8" import="ralviza.servlet.Session,ralviza.util.EscapeChars,org.w3c.dom.*,org.apache.commons.lang3.StringEscapeUtils" %>
<%
	Session user = (Session) session.getAttribute("session");
	NodeList modules = user.getModuleList().getElementsByTagName("module");
%>
<html>
<head>
<title>Level 1</title>
<script type="text/javascript" src="sup/sup.js"></script>
<script type="text/javascript">
	page.level = '1';
	page.navigationTimeout = <%= Integer.parseInt(user.getInternalPreference(Session.InternalPreference.LEVEL1_MENU_TIMEOUT)) %>;
	var period = <%= Integer.parseInt(user.getInternalPreference(Session.InternalPreference.LEVEL1_REFRESH_PERIOD)) %>;
	var dragging = null;

	/* The answer of Level1-refresh and Level1-add: one tile per DIV_HEADER=path;x;y;w;h;DIV_INNERHTML=html. */
	function showTiles(text) {
		var tiles = answer(text, '[BODY::]');
		if (tiles == null) return;
		tiles = tiles.split('DIV_HEADER=');
		var body = document.getElementById('body');
		body.innerHTML = '';
		for (var i = 1; i < tiles.length; i++) {
			var html = tiles[i].indexOf(';DIV_INNERHTML=');
			var header = tiles[i].substring(0, html).split(';');
			var tile = document.createElement('div');
			tile.className = 'tile';
			tile.setAttribute('path', header[0]);
			tile.style.cssText = 'position: absolute; border: 1px solid #8899AA; background: white; left: ' + header[1] + 'px; top: ' + header[2]
				+ 'px; width: ' + header[3] + 'px; height: ' + (parseInt(header[4]) + 18) + 'px;';
			tile.innerHTML = '<div class="handle" style="height: 18px; background: #DDE6F0; cursor: move; text-align: right;">'
				+ '<img src="images/close.png" class="remove" style="cursor: pointer;"/></div>' + tiles[i].substring(html + 15);
			tile.querySelector('.handle').onmousedown = startDrag;
			tile.querySelector('.remove').onclick = removeTile;
			body.appendChild(tile);
		}
	}

	function refreshPage() { refresh(); }
	function refresh() {
		if (dragging == null) supRun('_action=Level1-refresh', showTiles);
	}

	function startDrag(event) {
		if (event.target.className == 'remove') return;
		var tile = event.currentTarget.parentNode;
		dragging = { tile: tile, dx: event.clientX - tile.offsetLeft, dy: event.clientY - tile.offsetTop };
		document.onmousemove = function (e) {
			tile.style.left = Math.max(0, e.clientX - dragging.dx) + 'px';
			tile.style.top = Math.max(0, e.clientY - dragging.dy) + 'px';
		};
		document.onmouseup = function () {
			document.onmousemove = document.onmouseup = null;
			supRun('_action=Level1-store&_path=' + encodeURIComponent(tile.getAttribute('path'))
				+ '&_x=' + tile.offsetLeft + '&_y=' + tile.offsetTop);
			dragging = null;
		};
		return false;
	}

	function removeTile(event) {
		var tile = event.currentTarget.parentNode.parentNode;
		supRun('_action=Level1-remove&_path=' + encodeURIComponent(tile.getAttribute('path')), refresh);
	}

	/* The module picker, in the header band. */
	function refreshModuleList(index) {
		supRun('_action=Level1-module-list&_header-height=80&_index=' + index, function (text) {
			show('navigation', text, '[MODULES::]');
			document.getElementById('navigation').style.display = '';
		});
	}

	function addPage(path) {
		supRun('_action=Level1-add&_path=' + encodeURIComponent(path), showTiles);
	}

	function start() {
		refresh();
		if (period > 0) setInterval(refresh, period * 1000);
	}
</script>
</head>
<body onload="start()" style="margin: 0; font-family: Arial;">
<div id="toolbar" style="height: 24px; background: #DDE6F0;">
	<span id="user"><%= EscapeChars.forHTML(user.getLogin()) %></span> |
	<a href="javascript:refreshModuleList(0)">Modules</a> |
	<a href="javascript:void(document.getElementById('preferences').style.display = '')">Preferences</a>
	<span id="modules">
<% for (int i = 0; i < modules.getLength(); i++) { Element module = (Element) modules.item(i); %>
		| <%= EscapeChars.forHTML(module.getAttribute("label")) %>
<% } %>
	</span>
</div>
<%@ include file="preferences.jspf" %>
<div id="navigation" style="position: relative; height: 110px; display: none;"></div>
<div id="message"></div>
<div id="body" style="position: relative; height: 100%;"></div>
</body>
</html>
