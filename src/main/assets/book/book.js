iface.setScrollMode('vertical');
document.addEventListener('DOMContentLoaded', function () {
    document.body.innerHTML = '<h1>' + viewTitle + '</h1><p>A page of the book, read from ' + folderPath + '.</p>';
});
