package app.feed.posts

import org.joda.time.DateTime

/**
 * Post flags and counters; the like and comment counts are mutable, so they can be updated in
 * place without copying the whole object.
 */
data class PostMetadata(
    val wall: String,
    val edited: Boolean,
    val subscriberOnly: Boolean,
    val exclusive: Boolean,
    val publishedAt: DateTime?,
    val publicUrl: String,
    val sponsored: Boolean,
    val liked: Boolean,
    val likeable: Boolean,
    var likesCount: Int,
    val commentable: Boolean,
    var commentsCount: Int,
    val shareLinksCount: Int,
    val shareable: Boolean,
    val editable: Boolean,
    val groupKey: String?,
    val groupName: String?
) {
    val isEdited: Boolean get() = edited
    val isSubscriberOnly: Boolean get() = subscriberOnly
    val isExclusive: Boolean get() = exclusive
    val isSponsored: Boolean get() = sponsored
    val isLiked: Boolean get() = liked
    val isLikeable: Boolean get() = likeable
    val likedCount: Int get() = likesCount
    val isCommentable: Boolean get() = commentable
    val isShareable: Boolean get() = shareable
    val isEditable: Boolean get() = editable
}
