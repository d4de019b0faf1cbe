/*
 * Value type linking a user id to optional text indices. Equality compares the array's contents,
 * not its identity.
 */
package app.feed.posts

class Mention(
  val userId: Long,
  val indices: IntArray?
) {

  override fun equals(other: Any?): Boolean = if (this === other) {
    true
  } else if (other !is Mention) {
    false
  } else if (userId != other.userId) {
    false
  } else indices.contentEquals(other.indices)

  /**
   * A null array hashes as 0.
   */
  override fun hashCode(): Int = userId.hashCode() * 31 + (indices?.contentHashCode() ?: 0)

  override fun toString(): String = "Mention(userId=$userId, indices=${indices.contentToString()})"
}
