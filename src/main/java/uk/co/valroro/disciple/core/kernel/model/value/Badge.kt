/*
 * Holds one badge's icon, name, description, position, key and id, and flattens it into an Android
 * Parcel and back. writeToParcel writes the fields in a fixed order, putting an int flag of 0 or 1
 * before the nullable icon and position. CREATOR reads them in that same order, so the two methods
 * must change together.
 */
package uk.co.valroro.disciple.core.kernel.model.value

import android.os.Parcel
import android.os.Parcelable

data class Badge(
        val iconUrl: BadgeIcon?,
        val name: String?,
        val description: String?,
        val position: Int? = 0,
        val key: String?,
        val id: String?
) : Parcelable {
    companion object {
        @JvmField @Suppress("unused") val CREATOR = object : Parcelable.Creator<Badge> {
            override fun createFromParcel(source: Parcel) = Badge(
                    iconUrl = if (source.readInt() == 0) null else BadgeIcon.CREATOR.createFromParcel(source),
                    name = source.readString(),
                    description = source.readString(),
                    position = if (source.readInt() == 0) null else source.readInt(),
                    key = source.readString(),
                    id = source.readString()
            )
            override fun newArray(size: Int) = arrayOfNulls<Badge>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (iconUrl == null) dest.writeInt(0) else {
            dest.writeInt(1)
            iconUrl.writeToParcel(dest, flags)
        }
        dest.writeString(name)
        dest.writeString(description)
        if (position == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(position)
        }
        dest.writeString(key)
        dest.writeString(id)
    }
}
