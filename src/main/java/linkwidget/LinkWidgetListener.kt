/*
 * LinkWidgetVM.openLink calls this, passing itself in.
 */
package linkwidget

import links.LinkWidgetVM

/**
 * Told when the link of a link preview is to be opened.
 */
interface LinkWidgetListener {
    fun onLinkWidgetAttached(linkWidgetVM: LinkWidgetVM)
}
