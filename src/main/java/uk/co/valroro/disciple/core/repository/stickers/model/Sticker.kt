/*
 * Holds a sticker's id with optional PNG and WebP images, and makes it Parcelable so it can travel
 * through Android Parcels. stickerVersions picks the WebP image when present and falls back to
 * PNG, and imageVersions reads the versions of that pick. The parcel layout is the id, then for
 * each image a 0/1 presence flag followed by the image's own parcel data. CREATOR reads the same
 * fields in the same order, so both sides must change together.
 */
package uk.co.valroro.disciple.core.repository.stickers.model

import android.os.Parcel
import android.os.Parcelable

import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2

data class Sticker(
    val id: String,
    val png: ImageFromApi?,
    val webp: ImageFromApi?
) : Parcelable {
    fun imageVersions(): ImageVersions2? = stickerVersions()?.versions
    /**
     * Null only when both webp and png are null.
     */
    fun stickerVersions(): ImageFromApi? = webp ?: png

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // A 0 flag means no image bytes follow, so the reader must check the flag before calling
        // ImageFromApi.CREATOR.
        when (png) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                png.writeToParcel(parcel, flags)
            }
        }

        when (webp) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                webp.writeToParcel(parcel, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Sticker> = object : Parcelable.Creator<Sticker> {
            override fun createFromParcel(parcel: Parcel): Sticker {
                // Argument order matches the write order (id, png, webp), because each read
                // consumes the next value in the parcel.
                return Sticker(
                    id = parcel.readString()!!,
                    png = if (parcel.readInt() == 0) null else ImageFromApi.CREATOR.createFromParcel(parcel),
                    webp = if (parcel.readInt() == 0) null else ImageFromApi.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<Sticker?> {
                return arrayOfNulls(size)
            }
        }
    }
}
