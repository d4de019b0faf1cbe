/*
 * Pairs a request's id and mutable state with its optional sender and receiver, and parcels them
 * as a long, a string, then each party behind a 0/1 presence flag.
 */
package uk.co.valroro.disciple.core.kernel.model.entity

import android.os.Parcel
import android.os.Parcelable

data class FriendRequest(
    val id: Long,
    var state: String,

    val sender: Friend?,
    val receiver: Friend?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FriendRequest> {
            // Kotlin evaluates the arguments left to right, so the reads happen in exactly the
            // order in which writeToParcel wrote them.
            override fun createFromParcel(parcel: Parcel): FriendRequest = FriendRequest(
                parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    Friend.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    Friend.CREATOR.createFromParcel(parcel)
                })

            override fun newArray(size: Int): Array<FriendRequest?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(state)

        // Each party writes its full Friend layout inline after its flag, so the reader hands the
        // parcel at that same position to Friend.CREATOR.
        if (sender == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            sender.writeToParcel(out, flags)
        }

        if (receiver == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            receiver.writeToParcel(out, flags)
        }
    }
}
