/*
 * Carries a comment's flags and counters (edit and reply state, publish time, like state and
 * count, media aspect ratio, reply count), compared by value across all seven fields.
 */
package app.comments2

import org.joda.time.DateTime

class CommentMetadata(
    val edited: Boolean,
    val isReply: Boolean,
    val publishedAt: DateTime?,
    val liked: Boolean,
    val likedCount: Int,
    val aspectRatio: Float?,
    val repliesCount: Int
) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CommentMetadata) return false

    if (edited != other.edited) return false
    if (isReply != other.isReply) return false
    if (publishedAt != other.publishedAt) return false
    if (liked != other.liked) return false
    if (likedCount != other.likedCount) return false
    if (aspectRatio != other.aspectRatio) return false
    if (repliesCount != other.repliesCount) return false

    return true
  }

  /**
   * Each Boolean maps to 1 or 0 and each null to 0, and fields are folded with the factor 31 in
   * the order equals checks them; for example, edited=true and isReply=false give 1, then
   * 31*1+0=31.
   */
  override fun hashCode(): Int {
    var result = if (edited) 1 else 0
    result = 31 * result + (if (isReply) 1 else 0)
    result = 31 * result + (publishedAt?.hashCode() ?: 0)
    result = 31 * result + (if (liked) 1 else 0)
    result = 31 * result + likedCount.hashCode()
    result = 31 * result + (aspectRatio?.hashCode() ?: 0)
    result = 31 * result + repliesCount.hashCode()
    return result
  }

  override fun toString(): String {
    return "CommentMetadata(" +
        "edited=$edited, " +
        "isReply=$isReply, " +
        "published_at=$publishedAt, " +
        "liked=$liked, " +
        "liked_count=$likedCount, " +
        "aspectRatio=$aspectRatio, " +
        "repliesCount=$repliesCount)"
  }
}
