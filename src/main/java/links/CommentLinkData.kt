package links

/**
 * The preview of a link under a comment: its address, title and image.
 */
data class CommentLinkData(
        val url: String,
        val title: String,
        val imageUrl: String
)
