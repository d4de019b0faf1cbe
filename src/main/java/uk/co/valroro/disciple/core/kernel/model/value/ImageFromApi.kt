/*
 * Pairs an image id with its versions and parcels them in order: the id string first, then the
 * versions written by ImageVersions2 itself. CREATOR reads them back by passing the same parcel on
 * to ImageVersions2's creator.
 */
package uk.co.valroro.disciple.core.kernel.model.value

import android.os.Parcel
import android.os.Parcelable
import app.identity.Identifiable

data class ImageFromApi(
    override val id: String,
    val versions: ImageVersions2 = ImageVersions2()
) : Identifiable, Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        // The versions must come after the id, because that is the order CREATOR reads them in.
        this.versions.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<ImageFromApi> {
            override fun createFromParcel(source: Parcel): ImageFromApi =
                ImageFromApi(source.readString(), ImageVersions2.CREATOR.createFromParcel(source))
            override fun newArray(size: Int): Array<ImageFromApi?> = arrayOfNulls(size)
        }
    }
}
