/*
 * Makes two link widget types usable in this package under local names.
 */
package linkwidget

typealias BatchCallback = app.link.LinkWidgetViewModel

typealias ExifOrientation = app.link.LinkViewItem
