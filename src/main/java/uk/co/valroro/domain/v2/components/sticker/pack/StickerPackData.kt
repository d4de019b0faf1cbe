/*
 * Holds a sticker pack's metadata, thumbnail and stickers, and converts them to and from an
 * Android Parcel. writeToParcel and createFromParcel must use the same order: id, title,
 * description and status strings, then the thumbnail's fields, then the product name, then a count
 * and that many stickers. StickerData's creator reads each nested sticker record. isAvailableFor
 * decides access from the status, owned products and subscriptions.
 */
package uk.co.valroro.domain.v2.components.sticker.pack

import android.os.Parcel
import android.os.Parcelable
import app.modules.core.shared.service.billing.subscription.BillingManager
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.domain.v2.components.sticker.single.StickerData

data class StickerPackData(
        val id: String,
        val title: String,
        val description: String,
        val status: String,
        val thumbnail: StickerData,
        val productName: String,
        val stickers: List<StickerData>
) : Parcelable {
  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<StickerPackData> = StickerPackDataCreator()
  }

  class StickerPackDataCreator : Parcelable.Creator<StickerPackData> {
    override fun newArray(size: Int): Array<StickerPackData?> {
      return arrayOfNulls(size)
    }

    override fun createFromParcel(parcel: Parcel): StickerPackData {
      val id = parcel.readString()
      val title = parcel.readString()
      val description = parcel.readString()
      val status = parcel.readString()
      // The thumbnail sits directly after status in the parcel, so it is read here before
      // productName.
      val thumbnail = StickerData.CREATOR.createFromParcel(parcel)
      val productName = parcel.readString()

      // The count comes before the stickers, so a pack with 3 stickers is read as the number 3
      // followed by three sticker records.
      val stickerCount = parcel.readInt()
      val stickers = ArrayList<StickerData>(stickerCount).apply {
        repeat(stickerCount) {
          this.add(StickerData.CREATOR.createFromParcel(parcel))
        }
      }

      return StickerPackData(id, title, description, status, thumbnail, productName, stickers)
    }
  }

  /**
   * Only the exact string "free" counts as free. An empty string or a different case such as
   * "Free" counts as paid.
   */
  fun isPaid() = status != "free"

  /**
   * The checks stop at the first true result. A free pack never queries ownedProducts or the
   * billing manager, and an owned product is checked before the subscription.
   */
  fun isAvailableFor(subscriptionManager: BillingManager, ownedProducts: OwnedProductsDto) = !isPaid() || ownedProducts.contains(productName) || subscriptionManager.isSubscribed(productName)

  override fun describeContents() = 0

  override fun writeToParcel(outParcel: Parcel, flags: Int) {
    outParcel.writeString(id)
    outParcel.writeString(title)
    outParcel.writeString(description)
    outParcel.writeString(status)
    thumbnail.writeToParcel(outParcel, 0)
    outParcel.writeString(productName)

    // The size is written first so that createFromParcel knows how many stickers to read back.
    outParcel.writeInt(stickers.size)
    stickers.forEach { it.writeToParcel(outParcel, 0) }
  }
}
