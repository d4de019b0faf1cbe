/*
 * Holds one GIF's id, url and optional set of renditions, and picks a single image URL from them.
 * It writes itself to a Parcel in a fixed order that CREATOR reads back.
 */
package uk.co.valroro.disciple.core.repository.giphy.model

import android.os.Parcel
import android.os.Parcelable
import app.identity.Identifiable

data class GifResult(
        override val id: String,
        val url: String,
        val images: GiphyUrlSet? = null
) : Identifiable, Parcelable {

    private fun hiRes() = images?.original?.webp ?: images?.fixed_height_downsampled?.url
    private fun lowRes() = images?.fixed_height_downsampled?.webp ?: images?.fixed_height_downsampled?.url
    private fun lowResStill() = images?.fixed_height_small_still?.url ?: images?.fixed_height_small_still?.webp

    fun getImage(): String? {
        // The order of preference is downsampled webp or url, then original webp, then small still
        // url or webp. It returns null only when images is null or every candidate is null.
        return lowRes() ?: hiRes() ?: lowResStill()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(url)
        // A 0/1 flag comes before the nested set so createFromParcel knows whether to read one,
        // and both sides must keep this order.
        if (images == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            images.writeToParcel(out, flags)
        }
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<GifResult> = object : Parcelable.Creator<GifResult> {

            override fun createFromParcel(parcel: Parcel): GifResult {
                return GifResult(
                        id = parcel.readString(),
                        url = parcel.readString(),
                        images = if (parcel.readInt() == 0) null else GiphyUrlSet.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<GifResult?> = arrayOfNulls(size)
        }
    }
}
