/*
 * Describes one configured section with a nullable type and optional targets, and moves it across
 * Android Parcels by hand. writeToParcel and CREATOR must write and read the same fields in the
 * same order. The nullable type and folderId are each preceded by a 0/1 presence flag. Helper
 * predicates classify the section by its type.
 */
package uk.co.valroro.disciple.core.service.config.dto

import android.os.Parcel
import android.os.Parcelable

data class SectionDto(
    val type: SectionType?,
    val title: String,
    val wallId: String?,
    val link: String?,
    val artistDefaultWall: Boolean,
    val archiveFolderId: String?,
    val folderId: Long?,
    val url: String?,
    var alertMessage: String?
) : Parcelable {

    enum class SectionType {
        wall, live, fanwall, immersive_wall, archive, music, merchandise, events, friends, support, web, home, onefeed, deeplink
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A 0 flag alone means a null type; otherwise a 1 is followed by the enum name, which
        // valueOf must find when reading.
        if (type == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeString(type.name)
        }
        out.writeString(title)
        out.writeString(wallId)
        out.writeString(link)
        out.writeInt(if (artistDefaultWall) 1 else 0)
        out.writeString(archiveFolderId)
        // folderId uses the same presence flag, since writeLong takes only a non-null long.
        if (folderId == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeLong(folderId)
        }
        out.writeString(url)
        out.writeString(alertMessage)
    }

    fun isLive(): Boolean =
        type === SectionType.live

    /**
     * Both wall and immersive_wall count as walls; a null type returns false.
     */
    fun isWall(): Boolean =
        type === SectionType.wall || type === SectionType.immersive_wall

    fun isWellFormed(): Boolean =
        type != null

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SectionDto> = object : Parcelable.Creator<SectionDto> {
            override fun createFromParcel(parcel: Parcel): SectionDto {
                // Fields are read in write order. The title is asserted non-null, so a parcel
                // holding a null title throws here.
                return SectionDto(
                    if (parcel.readInt() == 0) null
                    else SectionType.valueOf(parcel.readString()!!),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<SectionDto?> {
                return arrayOfNulls(size)
            }
        }
    }
}
