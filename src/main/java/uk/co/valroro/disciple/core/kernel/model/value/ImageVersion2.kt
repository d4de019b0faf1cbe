/*
 * Holds one rendition of an image: its base and thumbnail URLs, file extension, MIME type and
 * pixel size, and moves it across Android parcels. A Parcel carries no field names, so
 * writeToParcel and CREATOR must handle the fields in exactly the same order.
 */
package uk.co.valroro.disciple.core.kernel.model.value

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import java.io.Serializable

data class ImageVersion2(
        val baseUrl: String,
        val thumbnailUrl: String = "",
        val extension: String = "",
        val mimeType: String = "",
        val width : Int = 0,
        val height: Int = 0
) : Parcelable, Serializable {

    /**
     * Height is raised to at least 1 before dividing, so a zero height never divides by zero:
     * 640x480 gives about 1.333, while 640x0 gives 640.0.
     */
    val aspectRatio: Float = width.toFloat() / Math.max(1, height)

    /**
     * Uses the thumbnail URL when it is non-empty and otherwise falls back to the base URL.
     */
    val url : String
        get() = if(!TextUtils.isEmpty(thumbnailUrl)) thumbnailUrl else baseUrl

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        out.writeString(baseUrl)
        out.writeString(thumbnailUrl)
        out.writeString(extension)
        out.writeString(mimeType)
        out.writeInt(width)
        out.writeInt(height)
    }

    companion object {

        @JvmField val CREATOR = object: Parcelable.Creator<ImageVersion2> {
            override fun createFromParcel(parcel: Parcel ): ImageVersion2 {
                return ImageVersion2(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<ImageVersion2?> {
                return arrayOfNulls(size);
            }

        }
    }
}
