/*
 * Value type for one media item of a post. Equality, hashing and toString cover all seven fields,
 * the optional dimensions included.
 */
package app.feed.posts

class PostMedia(
  val id: String,
  val type: MediaType2,
  val url: String,
  val checkForAd: Boolean,
  val premium: Boolean,
  val width: Int?,
  val height: Int?
) {

  override fun equals(other: Any?): Boolean = if (this === other) {
    true
  } else if (other !is PostMedia) {
    false
  } else if (id != other.id) {
    false
  } else if (type != other.type) {
    false
  } else if (url != other.url) {
    false
  } else if (checkForAd != other.checkForAd) {
    false
  } else if (premium != other.premium) {
    false
  } else if (width != other.width) {
    false
  } else height == other.height

  override fun hashCode(): Int {
    var result = id.hashCode() * 31 + type.hashCode()
    result = result * 31 + url.hashCode()
    // Each flag adds 1 when true and 0 when false before the next multiply by 31.
    result = result * 31 + if (checkForAd) 1 else 0
    result = result * 31 + if (premium) 1 else 0
    result = result * 31 + (width?.hashCode() ?: 0)
    return result * 31 + (height?.hashCode() ?: 0)
  }

  override fun toString(): String = "PostMedia(id=$id, type=$type, url=$url, checkForAd=$checkForAd, " +
    "premium=$premium, width=$width, height=$height)"
}
