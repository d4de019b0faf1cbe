/*
 * Bridges the comment preview view model and LinkWidgetItem: the link property converts to and
 * from the CommentLinkData in linkData, building a new item on each read.
 */
package app.link

/**
 * A comment's link preview, as the wall's mapper names it.
 */
typealias LinkWidgetVM = links.LinkWidgetVM

/**
 * A link as the mapper fills a comment's preview: image is the preview image's address.
 */
data class LinkWidgetItem(
    val title: String,
    val description: String,
    val image: String,
    val url: String
)

/**
 * The link the preview shows.
 */
var links.LinkWidgetVM.link: LinkWidgetItem?
    get() = linkData.value?.let { LinkWidgetItem(it.title, it.url, it.imageUrl, it.url) }
    set(value) {
        // Null clears the preview; the item's description is not passed on.
        linkData.value = value?.let { links.CommentLinkData(it.url, it.title, it.image) }
    }
