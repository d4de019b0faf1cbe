/*
 * Makes three link widget types usable here under these package-local names.
 */
package linkpreview

typealias BatchCallback = app.link.LinkWidgetViewModel

typealias ExifOrientation = app.link.LinkViewItem

typealias LinkWidgetVM = links.LinkWidgetVM
