/*
 * Holds a sticker's id and optional url, written to a parcel as two strings, id then url.
 * createFromParcel reads them back in that same order, and StickerPackData nests these records
 * inside its own parcel.
 */
package uk.co.valroro.domain.v2.components.sticker.single

import android.os.Parcel
import android.os.Parcelable

data class StickerData(
  val id: String,
  val url: String?
) : Parcelable {
  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<StickerData> = StickerDataCreator()
  }

  class StickerDataCreator : Parcelable.Creator<StickerData> {
    override fun newArray(size: Int): Array<StickerData?> {
      return arrayOfNulls(size)
    }

    override fun createFromParcel(parcel: Parcel): StickerData {
      val id = parcel.readString()
      val stickerUrl = parcel.readString()

      return StickerData(id, stickerUrl)
    }
  }

  override fun describeContents() = 0

  override fun writeToParcel(outParcel: Parcel, flags: Int) {
    outParcel.writeString(id)
    outParcel.writeString(url)
  }
}
