package app.social

/**
 * What the comment, share and like controls of a post show.
 */
data class SocialActionState(
    val commentsVisible: Boolean = false,
    val commentsEnabled: Boolean = false,
    val commentCount: Int = 0,
    val shareVisible: Boolean = false,
    val shareInProgress: Boolean = false,
    val likeEnabled: Boolean = false,
    val isLiked: Boolean = false,
    val likeCount: Int = 0,
    val likeInProgress: Boolean = false
)
