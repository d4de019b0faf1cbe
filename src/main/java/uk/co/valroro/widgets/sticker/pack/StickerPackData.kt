/*
 * Holds a sticker pack's text fields, thumbnail and stickers, parcels them, and decides whether
 * the user may use the pack. writeToParcel and the private creator must use the same field order.
 * Each of them hands the thumbnail and every sticker to StickerData's own write and read.
 */
package uk.co.valroro.widgets.sticker.pack

import android.os.Parcel
import android.os.Parcelable
import app.subscription.BillingClient
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.widgets.sticker.single.StickerData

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
        val CREATOR: Parcelable.Creator<StickerPackData> = StickerPackCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(this@StickerPackData.id)
            writeString(title)
            writeString(description)
            writeString(status)
            thumbnail.writeToParcel(this, flags)
            writeString(productName)
            // The count goes first so the reader knows how many StickerData records follow.
            writeInt(stickers.size)
            stickers.forEach { it.writeToParcel(this, flags) }
        }
    }

    fun isAvailableFor(subscriptionManager: BillingClient, ownedProducts: OwnedProductsDto): Boolean {
        // Free packs pass at once. Otherwise the owned-products list is checked before the billing
        // client, so the client is asked only when that list lacks productName.
        return !isPaid() || ownedProducts.contains(productName) || subscriptionManager.isSkuOwned(productName)
    }

    fun isPaid(): Boolean {
        // Only the exact string "free" counts as free, so "Free" with a capital letter is treated
        // as paid.
        return status != "free"
    }

    private class StickerPackCreator : Parcelable.Creator<StickerPackData> {
        override fun createFromParcel(source: Parcel): StickerPackData {
            return with(source) {
                // Reads fields in write order. A null string fails its cast to String, so every
                // text field must have been written non-null.
                StickerPackData(
                    id = readString() as String,
                    title = readString() as String,
                    description = readString() as String,
                    status = readString() as String,
                    thumbnail = StickerData.CREATOR.createFromParcel(source),
                    productName = readString() as String,
                    // the sticker list is written as its size followed by each item
                    stickers = readInt().let { size ->
                        ArrayList<StickerData>(size).apply {
                            repeat(size) {
                                add(StickerData.CREATOR.createFromParcel(source))
                            }
                        }
                    }
                )
            }
        }

        override fun newArray(size: Int) = arrayOfNulls<StickerPackData?>(size)
    }
}
