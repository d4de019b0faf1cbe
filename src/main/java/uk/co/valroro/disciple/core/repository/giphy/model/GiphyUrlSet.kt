/*
 * Groups up to three optional GiphyImage renditions (original, downsampled fixed height and small
 * still) and parcels them so GifResult can carry them through a Parcel.
 */
package uk.co.valroro.disciple.core.repository.giphy.model

import android.os.Parcel
import android.os.Parcelable

data class GiphyUrlSet(
        val original: GiphyImage? = null,
        val fixed_height_downsampled: GiphyImage? = null,
        val fixed_height_small_still: GiphyImage? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * An int flag comes before each rendition, 0 for absent and 1 for present, followed by that
     * image's fields. For example, with only original set this writes 1, original's fields, 0, 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (original == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            original.writeToParcel(out, flags)
        }
        if (fixed_height_downsampled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            fixed_height_downsampled.writeToParcel(out, flags)
        }

        if (fixed_height_small_still == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            fixed_height_small_still.writeToParcel(out, flags)
        }
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<GiphyUrlSet> = object : Parcelable.Creator<GiphyUrlSet> {

            override fun createFromParcel(parcel: Parcel): GiphyUrlSet {
                // Kotlin evaluates named arguments in written order, so each flag is read just
                // before its image, matching the write order.
                return GiphyUrlSet(
                        original = if (parcel.readInt() == 0) null else GiphyImage.CREATOR.createFromParcel(parcel),
                        fixed_height_downsampled = if (parcel.readInt() == 0) null else GiphyImage.CREATOR.createFromParcel(parcel),
                        fixed_height_small_still = if (parcel.readInt() == 0) null else GiphyImage.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<GiphyUrlSet?> = arrayOfNulls(size)
        }
    }
}
