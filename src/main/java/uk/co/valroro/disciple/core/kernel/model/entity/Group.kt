/*
 * Holds a group's settings and the current user's standing in it, with defaults for every field, a
 * few derived checks, and Android Parcel support. writeToParcel writes the fields in a fixed
 * order, putting an int presence marker before each nullable enum and before the image.
 * GroupCreator reads them back in that same order and passes them positionally to the primary
 * constructor. Because the reads are positional, adding, removing or reordering a field must be
 * done in both writeToParcel and createFromParcel.
 */
package uk.co.valroro.disciple.core.kernel.model.entity

import android.os.Parcel
import android.os.Parcelable

import app.identity.Identifiable

import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.LayoutType
import uk.co.valroro.disciple.core.kernel.model.value.MembershipType
import uk.co.valroro.disciple.core.kernel.model.value.UserMembership
import uk.co.valroro.disciple.core.kernel.model.value.UserRole
import uk.co.valroro.disciple.core.repository.posts.model.value.PostingPermission

/**
 * id is declared after key so its default can use key: Group(key = "abc") gets id "abc", while
 * Group() gets id "-1".
 */
data class Group(var
                                           name: String? = null,
                                           val
                                           key: String? = null,
                                           var
                                           membershipType: MembershipType? = MembershipType.SECRET,
                                           val
                                           postingPermission: PostingPermission? = PostingPermission.ADMIN,
                                           val
                                           hottestFilterEnabled: Boolean = true,
                                           val
                                           membersCount: Int = 0,
                                           val
                                           userRole: UserRole? = UserRole.USER,
                                           val
                                           description: String? = "",
                                           val
                                           layout: LayoutType? = LayoutType.CLASSIC,
                                           val image: ImageFromApi? = null, override val id: String = key ?: "-1",
                                           var
                                           membershipStatus: UserMembership? = UserMembership.NOT_MEMBER,
                                           var
                                           membersViewable: Boolean = true,
                                           val
                                           onefeed: Boolean = false,
                                           val
                                           imageDefault: Boolean = false,
                                           val
                                           commentingEnabled: Boolean = true,
                                           val
                                           sharingEnabled: Boolean = true,
                                           var
                                           highlightAdmins: Boolean = false,
                                           var
                                           highlightNewMembers: Boolean = false) : Identifiable, Parcelable {

    // Always returns true; no field affects it.
    val isEnabled: Boolean
        get() = true

    // Only a leading # counts, so "#news" gives true; a null key gives false.
    val isHashKey: Boolean
        get() = key?.startsWith("#") ?: false

    // Only the first image version's baseUrl is checked; a null anywhere along the chain, or an
    // empty list, gives false.
    val isDefaultGroupImage: Boolean
        get() = image?.versions?.getImages()?.getOrNull(0)?.baseUrl?.contains("default_group_small") ?: false

    private class GroupCreator : Parcelable.Creator<Group> {
        override fun createFromParcel(parcel: Parcel): Group {
            // Arguments are read in the exact order writeToParcel writes them. id uses !! because
            // writeToParcel always writes the non-null id, and each boolean is decoded as any
            // non-zero int.
            return Group(parcel.readString(), parcel.readString(), readName<MembershipType>(parcel), readName<PostingPermission>(parcel), parcel.readInt() != 0,
                    parcel.readInt(), readName<UserRole>(parcel), parcel.readString(), readName<LayoutType>(parcel), readUserImage(parcel), parcel.readString()!!,
                    readName<UserMembership>(parcel), parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0,
                    parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Group?> {
            return arrayOfNulls(size)
        }

        private inline fun <reified T : Enum<T>> readName(parcel: Parcel): T? {
            // A 0 marker means null; otherwise the enum's name follows, and enumValueOf throws if
            // that name is not a constant of T.
            return if (parcel.readInt() == 0) null else enumValueOf<T>(parcel.readString()!!)
        }

        private fun readUserImage(parcel: Parcel): ImageFromApi? {
            // After a non-zero marker, ImageFromApi.CREATOR consumes the image's own fields from
            // the same parcel, so it must read exactly what image.writeToParcel wrote.
            return if (parcel.readInt() == 0) null else ImageFromApi.CREATOR.createFromParcel(parcel)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Group> = GroupCreator()

        /**
         * The one key serves as both name and key, so id also equals it. Fields not passed here,
         * such as userRole USER and layout CLASSIC, keep their constructor defaults.
         */
        fun create(groupKey: String): Group {
            return Group(name = groupKey, key = groupKey, membershipType = MembershipType.PUBLIC,
                    hottestFilterEnabled = false, membershipStatus = UserMembership.MEMBER, onefeed = false, imageDefault = false)
        }

        /**
         * Unlike the isHashKey property, this matches # anywhere, so "a#b" gives true here.
         */
        fun isHashKey(key: String) = key.contains("#")
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(key)
        writeName(dest, membershipType)
        writeName(dest, postingPermission)
        // Booleans are stored as 1 or 0 so createFromParcel can decode them with != 0.
        dest.writeInt(if (hottestFilterEnabled) 1 else 0)
        dest.writeInt(membersCount)
        writeName(dest, userRole)
        dest.writeString(description)
        writeName(dest, layout)
        writeUserImage(dest, image, flags)
        // id is written separately from key so that an explicitly passed id survives the round
        // trip.
        dest.writeString(id)
        writeName(dest, membershipStatus)
        dest.writeInt(if (membersViewable) 1 else 0)
        dest.writeInt(if (onefeed) 1 else 0)
        dest.writeInt(if (imageDefault) 1 else 0)
        dest.writeInt(if (commentingEnabled) 1 else 0)
        dest.writeInt(if (sharingEnabled) 1 else 0)
        dest.writeInt(if (highlightAdmins) 1 else 0)
        dest.writeInt(if (highlightNewMembers) 1 else 0)
    }

    // Writes a 0 for null, or a 1 followed by the constant's name; readName mirrors this layout.
    private inline fun <reified T : Enum<T>> writeName(dest: Parcel, enum: T?) {
        if (enum == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeString(enum.name)
        }
    }

    // Same marker scheme as writeName, passing flags on to the image's own writeToParcel.
    private fun writeUserImage(dest: Parcel, image: ImageFromApi?, flags: Int) {
        if (image == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            image.writeToParcel(dest, flags)
        }
    }
}
