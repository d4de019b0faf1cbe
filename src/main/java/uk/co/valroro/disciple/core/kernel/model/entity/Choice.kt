/*
 * Makes an option Parcelable by hand, so writeToParcel and CREATOR must stay in step whenever a
 * field is added or moved.
 */
package uk.co.valroro.disciple.core.kernel.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * One option of a custom user field, identified by id, shown by label. createFromParcel reads the
 * fields in the order writeToParcel writes them.
 */
data class Choice(
    val id: Int,
    val label: String
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Choice> {
            override fun newArray(size: Int): Array<Choice?> = arrayOfNulls(size)

            // readString returns a nullable String; !! holds because writeToParcel always writes a
            // non-null label.
            override fun createFromParcel(parcel: Parcel): Choice = Choice(parcel.readInt(), parcel.readString()!!)
        }
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(label)
    }
}
