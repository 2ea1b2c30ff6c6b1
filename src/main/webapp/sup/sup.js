/* Client side shared by the level screens: calls to the actions and the navigation band. */

var page = { path: '', level: '', navigationTimeout: 5 };

/* Sends an action to /sup-run with the client size and calls back with the answer's text. The
   session keeps the current action and path, so the calls go one at a time. */
var queue = [];
function supRun(params, callback) {
	queue.push({ params: params, callback: callback });
	if (queue.length == 1) sendNext();
}

function sendNext() {
	var call = queue[0];
	var request = new XMLHttpRequest();
	var size = '&_clientWidth=' + clientWidth() + '&_clientHeight=' + clientHeight();
	request.open('POST', 'sup-run', true);
	request.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
	request.onreadystatechange = function () {
		if (request.readyState != 4) return;
		queue.shift();
		if (call.callback) call.callback(request.responseText);
		if (queue.length > 0) sendNext();
	};
	request.send(call.params + size);
}

function clientWidth() { return document.getElementById('body').clientWidth || window.innerWidth; }
function clientHeight() { return window.innerHeight - document.getElementById('body').offsetTop; }

/* The part of an answer after its prefix (null without it); a [MESSAGE::] part goes to the message area. */
function answer(text, prefix) {
	var message = text.indexOf('[MESSAGE::]');
	document.getElementById('message').innerHTML = message >= 0 ? text.substring(message + 11) : '';
	if (message >= 0) text = text.substring(0, message);
	return text.indexOf(prefix) == 0 ? text.substring(prefix.length) : null;
}

/* Puts the answer after its prefix into the element. */
function show(id, text, prefix) {
	var body = answer(text, prefix);
	if (body != null) document.getElementById(id).innerHTML = body;
}

/* The band of the module's pages of a level ("2" or "3"). */
function refreshNavigation(level, next) {
	supRun('_action=Navigation&_path=' + encodeURIComponent(page.path) + '&_level=' + level + '&_next=' + next + '&_header-height=60',
		function (text) { show('navigation', text, '[NAVIGATION::]'); document.getElementById('navigation').style.display = ''; });
}

var headerTimer = null;
function closeHeader() { document.getElementById('navigation').style.display = 'none'; }
function headerMouseOver() { clearTimeout(headerTimer); }
function headerMouseOut() { clearTimeout(headerTimer); headerTimer = setTimeout(closeHeader, page.navigationTimeout * 1000); }
function showHeader() { refreshNavigation(page.level, true); }

/* A page icon of the band: opens its screen. */
function clicSurBoutonFullweb(event) {
	location.href = event.currentTarget.getAttribute('data-url');
}
