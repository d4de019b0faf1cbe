/*
 * Keeps the preview in LiveData for the widget to observe, and shows only the first link of a
 * list.
 */
package links

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.feed.posts.PostExternalLink
import linkwidget.LinkWidgetListener

/**
 * The link preview under a comment. Opening the link is left to the listener.
 */
class LinkWidgetVM(private val listener: LinkWidgetListener) {

    val linkData = MutableLiveData<CommentLinkData>()

    fun linkPreview(): LiveData<CommentLinkData> = linkData

    /**
     * Shows the first link; an empty list leaves the previous link in place.
     */
    fun applyFirstLinkToView(links: List<PostExternalLink>) {
        if (links.isNotEmpty()) {
            // Uses setValue, so calls must come on the main thread.
            linkData.value = CommentLinkData(links[0].url, links[0].title, links[0].imageUrl)
        }
    }

    fun openLink() {
        // Hands itself to the listener, which can read linkData from it.
        listener.onLinkWidgetAttached(this)
    }
}
