// The functions that the project's tags and views call from their markup.

// the form of the page (the first one)
function getForm() {
	return document.forms[0];
}

// "1234567.5" -> "1,234,567.50" (digits decimals) on leaving a number field
function formatNumber(field, useDecimal, digits) {
	var value = parseFloat(String(field.value).replace(/,/g, ''));
	if (isNaN(value)) {
		return;
	}
	var text = useDecimal ? value.toFixed(digits) : String(Math.round(value));
	var parts = text.split('.');
	parts[0] = parts[0].replace(/\B(?=(\d{3})+(?!\d))/g, ',');
	field.value = parts.join('.');
}

// "1,234.50" -> "1234.50" on entering a number field
function parseNumber(field, useDecimal) {
	field.value = String(field.value).replace(/,/g, '');
	if (!useDecimal && field.value.indexOf('.') >= 0) {
		field.value = field.value.substring(0, field.value.indexOf('.'));
	}
}

// only digits, one point and a leading minus may be typed in a number field
function keyNumber(event, value) {
	var key = event.key || String.fromCharCode(event.which || event.keyCode);
	if (key.length > 1) {
		return true;
	}
	return /[0-9]/.test(key) || (key == '.' && value.indexOf('.') < 0) || (key == '-' && value.length == 0);
}

// "1/2/2567" or "01022567" -> "01/02/2567" on leaving a date field
function formatDate(field) {
	var text = String(field.value).replace(/\s/g, '');
	var parts = text.indexOf('/') >= 0 ? text.split('/') : [text.substring(0, 2), text.substring(2, 4), text.substring(4)];
	if (text.length == 0 || parts.length != 3 || isNaN(parts[0]) || isNaN(parts[1]) || isNaN(parts[2])) {
		return;
	}
	field.value = ('0' + parts[0]).slice(-2) + '/' + ('0' + parts[1]).slice(-2) + '/' + parts[2];
}

// asks a date (and a time) for field, in the format dd/mm/yyyy [hh:mm]
function popupCalendar(image, field, format, withTime) {
	var value = prompt(format + (withTime ? ' hh:mm' : ''), field.value);
	if (value != null) {
		field.value = value;
		if (!withTime) {
			formatDate(field);
		}
	}
}

// the new password and its confirmation must match
function checkPassword(form) {
	if (form.password1.value != form.password2.value) {
		alert('The new password and its confirmation differ.');
		return false;
	}
	return true;
}
