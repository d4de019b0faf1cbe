package app.feed.posts

import org.joda.time.DateTime

/**
 * Post flags and counters; only comments_count is mutable, so it can be updated in place without
 * copying the whole object.
 */
data class PostMetadata(
    val wall: String,
    val edited: Boolean,
    val subscriber_only: Boolean,
    val exclusive: Boolean,
    val published_at: DateTime?,
    val public_url: String,
    val sponsored: Boolean,
    val liked: Boolean,
    val likeable: Boolean,
    val liked_count: Int,
    val commentable: Boolean,
    var comments_count: Int,
    val share_links_count: Int,
    val shareable: Boolean,
    val reportable: Boolean,
    val groupKey: String?,
    val groupName: String?
)
