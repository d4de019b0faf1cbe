/*
 * Represents another user as seen from the current user: profile counts, follow and friendship
 * state, custom field values and badges, carried between components as a Parcelable. writeToParcel
 * lays the fields out and CREATOR reads them back in the same order; the nullable objects (avatar,
 * friendRequest, friendship) are each preceded by a 0/1 presence flag, while the two lists are
 * preceded only by their size. Nested objects write themselves, so a Friend can hold a
 * FriendRequest whose sender and receiver are Friends, plus a friendship that is itself a Friend,
 * each serialised recursively inside the outer parcel.
 */
package uk.co.valroro.disciple.core.kernel.model.entity

import android.os.Parcel
import android.os.Parcelable

import app.identity.Identifiable

import uk.co.valroro.disciple.core.kernel.model.value.Badge
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.Relationship

data class Friend(
        override val id: String,

        val displayName: String,

        var relationship: Relationship = Relationship.NO_RELATION,

        var acceptsFriendsRequests: Boolean = true,

        val verified: Boolean = false,

        var avatar: ImageFromApi? = null,

        val friendsCount: Int = 0,
        var followersCount: Int = 0,
        val followedUsersCount: Int = 0,
        val postsCount: Int = 0,

        var followed: Boolean = false,
        val followable: Boolean = false,

        val customUserValues: ArrayList<CustomValue> = ArrayList(),

        val friendRequest: FriendRequest? = null,
        val friendship: Friend? = null,
        val badges: List<Badge> = emptyList()
) : Identifiable, Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Friend> = object : Parcelable.Creator<Friend> {
            override fun createFromParcel(parcel: Parcel): Friend {
                val id = parcel.readString()
                val displayName = parcel.readString()
                val relationship = Relationship.valueOf(parcel.readString())
                val acceptsFriendsRequests = parcel.readInt() != 0
                val verified = parcel.readInt() != 0
                // Flag 0 gives a null avatar; otherwise ImageFromApi's creator reads the image
                // from the data that follows.
                val avatar: ImageFromApi? = if (parcel.readInt() == 0) null else ImageFromApi.CREATOR.createFromParcel(parcel)

                val friendsCount = parcel.readInt()
                val followersCount = parcel.readInt()
                val followedUsersCount = parcel.readInt()
                val postsCount = parcel.readInt()
                val followed = parcel.readInt() != 0
                val followable = parcel.readInt() != 0

                // Lists carry no null flag: the count comes first, and a count of zero simply
                // yields an empty list.
                val customUserValuesSize = parcel.readInt()
                val customUserValues = ArrayList<CustomValue>(customUserValuesSize)

                for (i in 0 until customUserValuesSize) {
                    customUserValues.add(CustomValue.CREATOR.createFromParcel(parcel))
                }

                val friendRequest = if (parcel.readInt() == 0) null else FriendRequest.CREATOR.createFromParcel(parcel)
                // Reading a nested Friend recurses into this same creator, which consumes the
                // whole nested layout before the badges are read.
                val friendship = if (parcel.readInt() == 0) null else Friend.CREATOR.createFromParcel(parcel)

                val badgesSize = parcel.readInt()
                val badges = ArrayList<Badge>(badgesSize)
                for (i in 0 until badgesSize) {
                    badges.add(Badge.CREATOR.createFromParcel(parcel))
                }

                return Friend(id, displayName, relationship, acceptsFriendsRequests,
                        verified, avatar, friendsCount, followersCount,
                        followedUsersCount, postsCount, followed, followable,
                        customUserValues, friendRequest, friendship, badges)
            }

            override fun newArray(size: Int): Array<Friend?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(displayName)
        out.writeString(relationship.name)
        out.writeInt(if (acceptsFriendsRequests) 1 else 0)
        out.writeInt(if (verified) 1 else 0)

        // avatar is a var, so it is copied to a local to let the compiler smart-cast it to
        // non-null for the writeToParcel call below.
        val avatar = this.avatar
        if (avatar == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            avatar.writeToParcel(out, flags)
        }

        out.writeInt(friendsCount)
        out.writeInt(followersCount)
        out.writeInt(followedUsersCount)
        out.writeInt(postsCount)

        out.writeInt(if (followed) 1 else 0)
        out.writeInt(if (followable) 1 else 0)

        // Only the size is written, with no presence flag, matching the reader, which always
        // rebuilds a list.
        out.writeInt(customUserValues.count())
        for (customValue in customUserValues) {
            customValue.writeToParcel(out, flags)
        }

        if (friendRequest == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            friendRequest.writeToParcel(out, flags)
        }

        if (friendship == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            friendship.writeToParcel(out, flags)
        }

        out.writeInt(badges.count())
        for (badge in badges) {
            badge.writeToParcel(out, flags)
        }
    }
}
