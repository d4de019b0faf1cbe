package app.identity

/**
 * A report that the user filed against a post or a comment.
 */
data class Report(
        val id: Int,
        val authorId: Int,
        val reportableType: String,
        val reportableId: Int,
        val reason: String)
