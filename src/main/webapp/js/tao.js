/* The client script of the TAO tags: the objects and functions their HTML calls. */

/* the tables drawn by the table tag, by name */
var TableManager = {
	tables: {},
	get: function(name) {
		if (!this.tables[name])
			this.tables[name] = new TaoTable(name);
		return this.tables[name];
	}
};

function TaoTable(name) {
	this.name = name;
	this.page = 1;
	this.pages = 1;
	this.pageRows = 10;
	this.counts = 0;
	this.checkFieldName = null;
	this.selected = {};
}
TaoTable.prototype.setPages = function(v) { this.pages = parseInt(v, 10); };
TaoTable.prototype.setPageRows = function(v) { this.pageRows = parseInt(v, 10); };
TaoTable.prototype.setPage = function(v) { this.page = parseInt(v, 10); };
TaoTable.prototype.setCounts = function(v) { this.counts = parseInt(v, 10); };
TaoTable.prototype.setCheckFiledName = function(v) { this.checkFieldName = v; };

/* posts the table's form for the rows of a page: $parameters is name!page!pages!pageRows!counts!start!end */
TaoTable.prototype.goPage = function(page) {
	page = Math.max(1, Math.min(parseInt(page, 10), this.pages));
	var form = document.forms[this.name];
	var start = (page - 1) * this.pageRows;
	var end = page * this.pageRows - 1;
	form.elements['$STARTNUM'].value = start;
	form.elements['$ENDNUM'].value = end;
	form.elements['$parameters'].value = [this.name, page, this.pages, this.pageRows, this.counts, start, end].join('!');
	form.submit();
};
TaoTable.prototype.first = function() { this.goPage(1); };
TaoTable.prototype.previous = function() { this.goPage(this.page - 1); };
TaoTable.prototype.next = function() { this.goPage(this.page + 1); };
TaoTable.prototype.last = function() { this.goPage(this.pages); };

/* the form's elements of a name: a table's rows are the form's elements, not its children */
function elementsNamed(form, name) {
	var e = form.elements[name];
	return !e ? [] : (e.length === undefined ? [e] : e);
}

/* the select-all checkbox of the title checks or clears every row's checkbox */
TaoTable.prototype.setSelectAll = function() {
	var form = document.forms[this.name];
	var all = form.elements[this.checkFieldName + '_0'];
	var boxes = elementsNamed(form, this.checkFieldName);
	for (var i = 0; i < boxes.length; i++) {
		boxes[i].checked = all.checked;
		this.selected[boxes[i].value] = all.checked;
	}
};

/* a row's checkbox: keeps its key among the selected ones, then runs the field's onclick */
TaoTable.prototype.checkBoxOnclick = function(rowIndex, key, onclick, enabled) {
	var box = elementsNamed(document.forms[this.name], this.checkFieldName)[rowIndex];
	this.selected[key] = box ? box.checked : !this.selected[key];
	if (onclick)
		eval(onclick);
};

/* the forms drawn by the form tag, by name */
var FormManager = {
	forms: {},
	get: function(name) {
		if (!this.forms[name])
			this.forms[name] = new TaoForm(name);
		return this.forms[name];
	}
};

function TaoForm(name) {
	this.name = name;
	this.fields = [];
	this.status = null;
	this.condition = null;
	this.count = 0;
	this.current = 0;
}
TaoForm.prototype.addField = function(field) { this.fields.push(field); };
TaoForm.prototype.setStatus = function(status) { this.status = status; };
TaoForm.prototype.setCondition = function(condition) { this.condition = condition; };
TaoForm.prototype.setCount = function(count) { this.count = count; };
TaoForm.prototype.setCurrent = function(current) { this.current = current; };

/* shows a loaded value in the form's field */
TaoForm.prototype.setFieldValue = function(field, value) {
	var form = document.forms[this.name];
	var element = form ? form.elements[field] : null;
	var timer = TimerManager.timers[this.name + '.' + field];
	if (timer)
		return timer.setTime(value);
	if (!element)
		return;
	if (element.length && !element.options) {
		for (var i = 0; i < element.length; i++)
			element[i].checked = element[i].value == value;
	} else if (element.type == 'checkbox' || element.type == 'radio') {
		element.checked = element.value == value;
	} else {
		element.value = value;
	}
};

/* the time fields drawn by the timer field tag */
var TimerManager = {
	timers: {},
	get: function(formName, fieldName, pName, width, editable) {
		return this.timers[formName + '.' + fieldName] = new TaoTimer(formName, fieldName, pName, width, editable);
	}
};

/* shows the hidden time field in a text box pName, which writes back to the field */
function TaoTimer(formName, fieldName, pName, width, editable) {
	var field = document.forms[formName].elements[fieldName];
	var box = document.createElement('input');
	box.type = 'text';
	box.id = pName;
	box.style.width = width + 'px';
	box.readOnly = !editable;
	box.onchange = function() { field.value = box.value; };
	field.parentNode.insertBefore(box, field.nextSibling);
	this.field = field;
	this.box = box;
}
TaoTimer.prototype.setTime = function(time) {
	this.field.value = time;
	this.box.value = time;
};

function showMessage(message) {
	alert(message);
}

/* opens or closes a menu's items */
function isshow(id) {
	var element = document.getElementById(id);
	element.style.display = element.style.display == 'none' ? '' : 'none';
}

/* asks for the date of a date field */
function OpenDate(field) {
	var value = prompt('yyyy-mm-dd', field.value);
	if (value != null && /^\d{4}-\d{2}-\d{2}$/.test(value))
		field.value = value;
}

/* lets a key through a number field: 2 digits, 3 a float, 4 an integer */
function checkKey(kind) {
	var e = window.event;
	var c = String.fromCharCode(e.which || e.keyCode);
	var allowed = kind == 3 ? /[0-9.\-]/ : (kind == 4 ? /[0-9\-]/ : /[0-9]/);
	if (!allowed.test(c)) {
		e.preventDefault();
		return false;
	}
	return true;
}

function checkEmail(name) {
	var fields = document.getElementsByName(name);
	var field = fields.length ? fields[0] : null;
	if (field && field.value && !/^[^@\s]+@[^@\s]+\.[^@\s]+$/.test(field.value)) {
		showMessage('Invalid e-mail address: ' + field.value);
		field.focus();
		return false;
	}
	return true;
}
