package draft

/**
 * The preview of a link typed into a comment: the page's title, its host and its image.
 */
data class LinkPreviewData(
        val title: String?,
        val host: String?,
        val photo: String?
)
