/*
 * Holds a post's external link; the raw url is exposed read-only through visibleUrl.
 */
package app.links

data class ExternalLink(
        val postId: String,
        private val url: String,
        val sponsored: Boolean
) {
    val visibleUrl: String
        get() = url
}
