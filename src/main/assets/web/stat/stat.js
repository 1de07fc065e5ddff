// What the statistics pages share: the "app" bridge, the 7/30 days switch and a section of figures and days.
var days = 7;

// A bridge method with the arguments given after its name (a Java method is found by its number of arguments).
function call(name) {
    if (window.app && app[name]) app[name].apply(app, [].slice.call(arguments, 1));
}

function dayOf(millis) {
    var d = new Date(millis);
    return (d.getMonth() + 1) + '月' + d.getDate() + '日';
}

function cell(tag, text) {
    var c = document.createElement(tag);
    c.textContent = text;
    return c;
}

// Fills the section: its figures ([title, value]), then one row a day of o.dateList with the columns ([title, list]).
function show(id, figures, o, columns) {
    var section = document.getElementById(id), table = document.createElement('table');
    section.innerHTML = '';
    figures.forEach(function (f) {
        var p = cell('p', f[0] + '：');
        p.appendChild(cell('b', f[1]));
        section.appendChild(p);
    });
    if (!columns) return;
    var head = document.createElement('tr');
    head.appendChild(cell('th', '日期'));
    columns.forEach(function (c) { head.appendChild(cell('th', c[0])); });
    table.appendChild(head);
    (o.dateList || []).forEach(function (date, i) {
        var row = document.createElement('tr');
        row.appendChild(cell('td', dayOf(date)));
        columns.forEach(function (c) { row.appendChild(cell('td', (c[1] || [])[i])); });
        table.appendChild(row);
    });
    section.appendChild(table);
}

// The days switch asks again for the days tapped.
document.querySelectorAll('.days span').forEach(function (button) {
    button.onclick = function () {
        days = Number(button.getAttribute('data-days'));
        document.querySelectorAll('.days span').forEach(function (b) { b.className = b === button ? 'on' : ''; });
        askDays();
    };
});
