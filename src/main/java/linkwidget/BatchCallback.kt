package linkwidget

typealias BatchCallback = app.link.LinkWidgetViewModel

typealias ExifOrientation = app.link.LinkViewItem

typealias LinkWidgetVM = app.link.LinkWidgetVM

typealias LinkWidgetListener = app.link.LinkWidgetListener
