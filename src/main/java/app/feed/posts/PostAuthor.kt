/*
 * Value type for a post's author, with equality and hashing over all five fields, badges included.
 */
package app.feed.posts

import app.identity.Identifiable
import uk.co.valroro.disciple.core.kernel.model.value.Badge

class PostAuthor(
  override val id: String,
  val displayName: String,
  val verified: Boolean,
  val avatar: String?,
  var badges: List<Badge> = emptyList()
) : Identifiable {

  /**
   * Read-only alias of verified.
   */
  val isVerified: Boolean get() = verified

  override fun equals(other: Any?): Boolean = if (this === other) {
    true
  } else if (other !is PostAuthor) {
    false
  } else if (id != other.id) {
    false
  } else if (displayName != other.displayName) {
    false
  } else if (verified != other.verified) {
    false
  } else if (avatar != other.avatar) {
    false
  } else badges == other.badges

  override fun hashCode(): Int {
    var result = id.hashCode() * 31 + displayName.hashCode()
    result = result * 31 + if (verified) 1 else 0
    result = result * 31 + (avatar?.hashCode() ?: 0)
    return result * 31 + badges.hashCode()
  }

  override fun toString(): String = "PostAuthor(id=$id, displayName=$displayName, verified=$verified, " +
    "avatar=$avatar, badges=$badges)"
}
