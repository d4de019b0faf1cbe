/*
 * Value type for hashtag text with optional indices. Equality and hashing compare the array by
 * content.
 */
package app.feed.posts

class Hashtag(
  val text: String,
  val indices: IntArray?
) {

  override fun equals(other: Any?): Boolean = if (this === other) {
    true
  } else if (other !is Hashtag) {
    false
  } else if (text != other.text) {
    false
  } else indices.contentEquals(other.indices)

  override fun hashCode(): Int = text.hashCode() * 31 + (indices?.contentHashCode() ?: 0)

  override fun toString(): String = "Hashtag(text=$text, indices=${indices.contentToString()})"
}
