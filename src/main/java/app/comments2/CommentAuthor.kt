/*
 * Holds a comment author's identity and display details, compared by value over all four fields,
 * so two instances built from the same data are equal.
 */
package app.comments2

import app.identity.Identifiable

class CommentAuthor(
    override val id: String,
    val displayName: String,
    val verified: Boolean,
    var avatar: String?,
) : Identifiable {

  /**
   * Equality includes the mutable avatar, so two authors with the same id but different avatars
   * are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is CommentAuthor) {
      return false
    }
    if (id != other.id) {
      return false
    }
    if (displayName != other.displayName) {
      return false
    }
    if (verified != other.verified) {
      return false
    }
    if (avatar != other.avatar) {
      return false
    }
    return true
  }

  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + displayName.hashCode()
    result = 31 * result + (if (verified) 1 else 0)
    result = 31 * result + (avatar?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "CommentAuthor(id=$id, displayName=$displayName, verified=$verified, avatar=$avatar)"
  }
}
