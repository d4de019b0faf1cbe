package links

typealias LinkWidgetVM = app.link.LinkWidgetVM

typealias CommentLinkData = app.link.LinkWidgetItem
