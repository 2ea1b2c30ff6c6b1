/* Client side shared by the level screens: calls to the actions and the navigation band. */

var page = { path: '', level: '', navigationTimeout: 5, pdfAction: '', dtsAction: '' };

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

/* A page icon of the band: opens its screen, with the values of the picked page or row. */
var selected = null;
function clicSurBoutonFullweb(event) {
	location.href = event.currentTarget.getAttribute('data-url') + (selected ? selected.getAttribute('forwarded-parameters') : '');
}

/* Picks a page of the level 2 grid, or a row of a level 2 table. */
function selectPage(element) {
	if (selected) selected.style.outline = '';
	selected = element;
	element.style.outline = '3px solid #E07B39';
}
var selectRow = selectPage;

/* The column chooser of a table: its columns (CHECKBOX:id|label|shown O/N|width|checkable O/N) and links (LINK:url|label). */
function tableComponent(id, items) {
	var html = '<b>' + id + '</b><br/>';
	for (var i = 0; i < items.length; i++) {
		var item = items[i].substring(items[i].indexOf(':') + 1).split('|');
		if (items[i].indexOf('CHECKBOX:') == 0) {
			html += '<label><input type="checkbox" name="' + item[0] + '"' + (item[2] == 'O' ? ' checked' : '') + (item[4] == 'O' ? '' : ' disabled')
				+ '/> ' + item[1] + '</label> <input type="text" size="6" name="' + item[0] + '-width" value="' + item[3] + '"/><br/>';
		} else if (items[i].indexOf('LINK:') == 0) {
			html += '<a href="' + item[0] + '">' + item[1] + '</a><br/>';
		}
	}
	var chooser = document.getElementById('component');
	chooser.innerHTML = html + '<button onclick="saveComponent(false)">Save</button> <button onclick="saveComponent(true)">Reset</button> '
		+ '<a href="javascript:void(document.getElementById(\'component\').style.display=\'none\')">x</a>';
	chooser.setAttribute('data-id', id);
	chooser.style.display = '';
}

/* Runs an export action of the page for the mapping chosen in the select and opens the file it answers. */
function exportFile(action, select) {
	var id = document.getElementById(select).value;
	if (id) supRun('_action=' + action + '&_path=' + encodeURIComponent(page.path) + '&_mapping-id=' + encodeURIComponent(id), function (url) {
		if (url.trim()) window.open(url.trim());
	});
}

/* Writes the page as PDF for the chosen mapping and opens it; with progress, through the Comet page. */
function exportPdf(progress) {
	var id = document.getElementById('pdf-mapping').value;
	if (!id) return;
	if (progress) window.open('sup/pdf-gen.jsp?_path=' + encodeURIComponent(page.path) + '&_mapping-id=' + encodeURIComponent(id));
	else exportFile(page.pdfAction, 'pdf-mapping');
}

/* Exports the chosen data set to CSV and opens its HTML page. */
function exportDts() {
	exportFile(page.dtsAction, 'dts-mapping');
}

/* Sends the preference form with Pref-apply (session) or Pref-store (session and file), then shows the page again. */
function preferences(action) {
	var fields = document.getElementById('preferences').querySelectorAll('[name]');
	var params = '_action=' + action + '&_path=' + encodeURIComponent(page.path);
	for (var i = 0; i < fields.length; i++) params += '&' + encodeURIComponent(fields[i].name) + '=' + encodeURIComponent(fields[i].value);
	document.getElementById('preferences').style.display = 'none';
	supRun(params, function (text) {
		var message = answer(text, '[PREFERENCE::]');
		if (message != null) document.getElementById('message').innerHTML = message;
		refreshPage();
	});
}

/* The matches of the dynamic list for the typed text, under its field. */
function dynList(input, listId, listPath) {
	supRun('_action=Pref-dyn-list&_path=' + encodeURIComponent(page.path) + '&_src=' + encodeURIComponent(input.name) + '&_list-char=' + encodeURIComponent(input.value)
		+ '&_list-id=' + encodeURIComponent(listId) + '&_list-path=' + encodeURIComponent(listPath),
		function (text) { show('dyn-' + input.name, text, '[PREFERENCE_DYN_LIST::]'); });
}

function hideDynList(src, value) {
	document.getElementsByName(src)[0].value = value;
	document.getElementById('dyn-' + src).innerHTML = '';
}

/* Saves the columns chosen in the column chooser (or clears them), then shows the page again. */
function saveComponent(clear) {
	var chooser = document.getElementById('component');
	var params = '_action=Pref-comp&_path=' + encodeURIComponent(page.path) + '&_component-id=' + encodeURIComponent(chooser.getAttribute('data-id'));
	if (clear) params += '&_clear=O';
	var fields = chooser.querySelectorAll('input');
	for (var i = 0; i < fields.length; i++) {
		var name = fields[i].type == 'checkbox' ? fields[i].name + '-visible' : fields[i].name;
		params += '&' + encodeURIComponent('_$comp:' + name) + '=' + encodeURIComponent(fields[i].type == 'checkbox' ? fields[i].checked : fields[i].value);
	}
	supRun(params, function (text) {
		var message = answer(text, '[PREFERENCE_COMPONENT::]');
		if (message != null) document.getElementById('message').innerHTML = message;
		chooser.style.display = 'none';
		refreshPage();
	});
}

/* Adds the page to the user's favourites, or removes it. */
function favorite(remove) {
	window.open('sup-run?_action=Favorite&_path=' + encodeURIComponent(page.path) + (remove ? '&_remove=O' : ''));
}
