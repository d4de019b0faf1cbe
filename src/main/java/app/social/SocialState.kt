package app.social

/**
 * A post's social figures as the post gives them.
 */
data class SocialState(
    val commentsVisible: Boolean,
    val commentable: Boolean,
    val commentsCount: Int,
    val shareable: Boolean,
    val likeable: Boolean,
    val liked: Boolean,
    val likesCount: Int
)
