/*
 * Wraps one icon string and parcels it as a single string. Badge writes this string inline after
 * its own presence flag, so the layout here is also part of Badge's parcel format.
 */
package uk.co.valroro.disciple.core.kernel.model.value

import android.os.Parcel
import android.os.Parcelable

data class BadgeIcon(
        val original: String
) : Parcelable {
    companion object {
        @JvmField @Suppress("unused") val CREATOR = object : Parcelable.Creator<BadgeIcon> {
            override fun createFromParcel(source: Parcel) = BadgeIcon(
                    original = source.readString()
            )
            override fun newArray(size: Int) = arrayOfNulls<BadgeIcon>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(original)
    }
}
