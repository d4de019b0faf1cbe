/*
 * Value type for a link preview attached to a post. Equality, hashing and toString cover all seven
 * fields.
 */
package app.feed.posts

class PostExternalLink(
  val canonicalUrl: String?,
  val url: String,
  val type: String,
  val imageUrl: String,
  val title: String,
  val siteName: String,
  val description: String
) {

  override fun equals(other: Any?): Boolean = if (this === other) {
    true
  } else if (other !is PostExternalLink) {
    false
  } else if (canonicalUrl != other.canonicalUrl) {
    false
  } else if (url != other.url) {
    false
  } else if (type != other.type) {
    false
  } else if (imageUrl != other.imageUrl) {
    false
  } else if (title != other.title) {
    false
  } else if (siteName != other.siteName) {
    false
  } else description == other.description

  override fun hashCode(): Int {
    // canonicalUrl is the only nullable field, so it alone falls back to 0.
    var result = canonicalUrl?.hashCode() ?: 0
    result = result * 31 + url.hashCode()
    result = result * 31 + type.hashCode()
    result = result * 31 + imageUrl.hashCode()
    result = result * 31 + title.hashCode()
    result = result * 31 + siteName.hashCode()
    // Every field, including description, feeds the hash, so any text change makes a different
    // hash.
    return result * 31 + description.hashCode()
  }

  override fun toString(): String = "PostExternalLink(canonicalUrl=$canonicalUrl, url=$url, type=$type, " +
    "imageUrl=$imageUrl, title=$title, siteName=$siteName, description=$description)"
}
