package draft

/**
 * The preview of a link typed into a comment: the page's title, a line under it (its host) and
 * its image.
 */
data class LinkPreviewData(
        val title: String?,
        val description: String?,
        val imageUrl: String?
)
