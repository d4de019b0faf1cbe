/*
 * Value type for a post's action button, with equality, hashing and toString over all five fields.
 */
package app.feed.posts

class PostActionButton(
  val id: Int,
  val text: String?,
  val url: String?,
  val secret: Boolean,
  val productName: String?
) {

  /**
   * Read-only alias of secret; both read one stored value.
   */
  val isSecret: Boolean get() = secret

  override fun equals(other: Any?): Boolean = if (this === other) {
    true
  } else if (other !is PostActionButton) {
    false
  } else if (id != other.id) {
    false
  } else if (text != other.text) {
    false
  } else if (url != other.url) {
    false
  } else if (secret != other.secret) {
    false
  } else productName == other.productName

  override fun hashCode(): Int {
    // A null field contributes 0, and each step multiplies by 31 before adding the next field.
    var result = id.hashCode() * 31 + (text?.hashCode() ?: 0)
    result = result * 31 + (url?.hashCode() ?: 0)
    result = result * 31 + if (secret) 1 else 0
    return result * 31 + (productName?.hashCode() ?: 0)
  }

  override fun toString(): String = "PostActionButton(id=$id, text=$text, url=$url, secret=$secret, " +
    "productName=$productName)"
}
