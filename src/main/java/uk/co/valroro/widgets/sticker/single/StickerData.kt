/*
 * Holds one sticker's id and optional url, and parcels them as two strings, id first.
 */
package uk.co.valroro.widgets.sticker.single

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

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(id)
            writeString(url)
        }
    }

    private class StickerDataCreator : Parcelable.Creator<StickerData> {
        override fun createFromParcel(source: Parcel): StickerData {
            // Reads fields in write order. Only id is cast to String, so url may come back null.
            return with(source) { StickerData(readString() as String, readString()) }
        }

        override fun newArray(size: Int) = arrayOfNulls<StickerData?>(size)
    }
}
