package app.comment2

/**
 * The replies of a comment loaded so far, and the cursor of their next page (null when there is
 * none).
 */
data class CommentReplies(
        val replies: List<Comment> = emptyList(),
        val next: String? = null
)
