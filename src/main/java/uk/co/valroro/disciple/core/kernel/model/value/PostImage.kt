/*
 * Holds a post's media and display fields as an immutable value that can travel through Android
 * Parcels, with an optional nested PostImage forming a chain. writeToParcel and
 * CREATOR.createFromParcel must handle fields in the same order: booleans travel as ints, and the
 * nullable nested objects and duration are each preceded by an int flag (0 absent, 1 present).
 * getImagesFromApi walks the nested chain to flatten the ImageFromApi values it holds.
 */
package uk.co.valroro.disciple.core.kernel.model.value

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime

data class PostImage(
        val id: Long = 0,
        val hidePublishedDate: Boolean = false,
        val imageFromApi: ImageFromApi? = null,
        val fileUrl: String? = null,
        val duration: Int? = null,
        val image: PostImage? = null,
        val title: String? = null,
        val summary: String? = null,
        val publishedAt: DateTime? = null,
        val displayUrl: String? = null,
        val checkForAd: Boolean = false
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PostImage> = object: Parcelable.Creator<PostImage> {
            // Reads fields in the order writeToParcel writes them; a flag of 0 means no value
            // follows, so nothing more is read for that field.
            override fun createFromParcel(out: Parcel): PostImage = PostImage(
                    out.readLong(),
                    out.readInt() != 0,
                    if (out.readInt() == 0) null else ImageFromApi.CREATOR.createFromParcel(out),
                    out.readString(),
                    if (out.readInt() == 0) null else out.readInt(),
                    if (out.readInt() == 0) null else PostImage.CREATOR.createFromParcel(out),
                    out.readString(),
                    out.readString(),
                    out.readSerializable() as DateTime?,
                    out.readString(),
                    out.readInt() != 0
            )
            override fun newArray(size: Int): Array<PostImage?> = arrayOfNulls(size)
        }
    }

    /**
     * Depth-first: an image holding X whose nested image holds Y returns [X, Y]; with neither set
     * the list is empty.
     */
    fun getImagesFromApi(): List<ImageFromApi> {

        val images = ArrayList<ImageFromApi>()

        if (imageFromApi != null) {
            images.add(imageFromApi)
        }

        if (image != null) {
            images.addAll(image.getImagesFromApi())
        }

        return images
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {

        out.writeLong(id)
        out.writeInt(if (hidePublishedDate) 1 else 0)

        if (imageFromApi == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            imageFromApi.writeToParcel(out, flags)
        }

        out.writeString(fileUrl)

        if (duration == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(duration)
        }

        if (image == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The nested PostImage is written inline in the same layout, so reading it recurses
            // into CREATOR.
            image.writeToParcel(out, flags)
        }

        out.writeString(title)
        out.writeString(summary)
        // DateTime goes through Java serialization and is cast back on read.
        out.writeSerializable(publishedAt)
        out.writeString(displayUrl)
        out.writeInt(if (checkForAd) 1 else 0)
    }
}
