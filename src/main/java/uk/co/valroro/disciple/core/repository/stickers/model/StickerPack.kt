/*
 * Describes a sticker pack: its metadata, a thumbnail sticker and its list of stickers, all
 * Parcelable. The parcel layout is id, title, description, status, the thumbnail, productName as a
 * nullable string, then the sticker count followed by each sticker's own block. CREATOR reads
 * fields in exactly this order, so any change to one side must be mirrored in the other.
 */
package uk.co.valroro.disciple.core.repository.stickers.model

import android.os.Parcel
import android.os.Parcelable

data class StickerPack(
    val id: Long,
    val title: String,
    val description: String,
    val status: String,
    val thumbnail: Sticker,
    private val productName: String?,
    val stickers: List<Sticker>
) : Parcelable {

    /**
     * A null productName is reported as an empty string.
     */
    fun getProductName(): String {
        return productName ?: ""
    }

    /**
     * Every status other than the exact string "free" counts as premium, including "Free" or an
     * empty status.
     */
    fun isPremium(): Boolean {
        return status != "free"
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(status)
        // The thumbnail is written without a presence flag because it is non-null, and the reader
        // calls Sticker.CREATOR directly.
        thumbnail.writeToParcel(parcel, flags)
        parcel.writeString(productName)
        // The count goes first so the reader knows how many sticker blocks follow; for example, 3
        // is followed by three blocks.
        parcel.writeInt(stickers.size)
        stickers.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StickerPack> = object : Parcelable.Creator<StickerPack> {
            override fun createFromParcel(parcel: Parcel): StickerPack {
                return StickerPack(
                    id = parcel.readLong(),
                    title = parcel.readString()!!,
                    description = parcel.readString()!!,
                    status = parcel.readString()!!,
                    thumbnail = Sticker.CREATOR.createFromParcel(parcel),
                    productName = parcel.readString(),
                    stickers = (0 until parcel.readInt()).map {
                        // Each call consumes one sticker's block, so stickers come back in list
                        // order.
                        Sticker.CREATOR.createFromParcel(parcel)
                    }
                )
            }

            override fun newArray(size: Int): Array<StickerPack?> {
                return arrayOfNulls(size)
            }
        }
    }

}
