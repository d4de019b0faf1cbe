/*
 * Describes one rendition of a GIF: a url, width, height, size, and optional webp and mp4 urls,
 * flattened to a Parcel field by field.
 */
package uk.co.valroro.disciple.core.repository.giphy.model

import android.os.Parcel
import android.os.Parcelable

data class GiphyImage(
        val url: String?,
        val width: Int = 0,
        val height: Int = 0,
        val size: Int = 0,
        val webp: String? = null,
        val mp4: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Fields are written without presence flags in declaration order, and strings may be null.
     * createFromParcel must read them in exactly this order, or every later value shifts.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
        out.writeInt(width)
        out.writeInt(height)
        out.writeInt(size)

        out.writeString(webp)
        out.writeString(mp4)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<GiphyImage> = object : Parcelable.Creator<GiphyImage> {

            override fun createFromParcel(parcel: Parcel): GiphyImage {
                return GiphyImage(
                        url = parcel.readString(),
                        width = parcel.readInt(),
                        height = parcel.readInt(),
                        size = parcel.readInt(),
                        webp = parcel.readString(),
                        mp4 = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<GiphyImage?> = arrayOfNulls(size)
        }
    }
}
