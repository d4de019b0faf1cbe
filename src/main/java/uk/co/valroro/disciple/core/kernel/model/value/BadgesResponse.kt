/*
 * Carries a list of badges through a Parcel. The count is written first, then each badge in list
 * order. CREATOR reads the count back and rebuilds that many badges.
 */
package uk.co.valroro.disciple.core.kernel.model.value

import android.os.Parcel
import android.os.Parcelable

data class BadgesResponse(val badges: List<Badge>) : Parcelable {
    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR = object : Parcelable.Creator<BadgesResponse> {
            override fun createFromParcel(source: Parcel): BadgesResponse {
                // The count sizes the list up front; a count of 0 gives an empty response.
                val extent = source.readInt()
                val list = ArrayList<Badge>(extent)
                for (i in 0 until extent) {
                    list.add(Badge.CREATOR.createFromParcel(source))
                }
                return BadgesResponse(list)
            }
            override fun newArray(size: Int) = arrayOfNulls<BadgesResponse>(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(badges.size)
        // Badges are written back to back with no separator, so reading relies on the exact count
        // written before them.
        for (i in badges) {
            i.writeToParcel(dest, flags)
        }
    }
}
