/*
 * Value type for a post's image link, with field-wise equality and hashing.
 */
package app.feed.posts

/**
 * With both defaults, this is a link with no url that is not shareable.
 */
class PostImageLink(
  val url: String? = null,
  val shareable: Boolean = false
) {

  override fun equals(other: Any?): Boolean = if (this === other) {
    true
  } else if (other !is PostImageLink) {
    false
  } else if (url != other.url) {
    false
  } else shareable == other.shareable

  override fun hashCode(): Int = (url?.hashCode() ?: 0) * 31 + if (shareable) 1 else 0

  override fun toString(): String = "PostImageLink(url=$url, shareable=$shareable)"
}
