/*
 * Holds a sticker's id and url, compared by value on both fields, so stickers with a matching id
 * and url are equal.
 */
package app.comments2

class StickerData2(
    val id: String,
    val url: String
) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is StickerData2) return false

    if (id != other.id) return false
    if (url != other.url) return false

    return true
  }

  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + url.hashCode()
    return result
  }

  override fun toString(): String {
    return "StickerData(id=$id, url=$url)"
  }
}
