/*
 * Holds post request options and lets them cross Android Parcel boundaries: writeToParcel writes
 * the fields in a fixed order and CREATOR.createFromParcel reads them back in that same order, so
 * the two must change together.
 */
package uk.co.valroro.disciple.core.service.posts.dto

import android.os.Parcel
import android.os.Parcelable

data class PostRequestOptionsDto(var wall: String
                                 , var subscriberOnly: Boolean
                                 , var sharingDisabled: Boolean
                                 , var notify: Boolean
                                 , var mediaType: MediaType?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(wall)
        out.writeInt(if (subscriberOnly) 1 else 0)
        out.writeInt(if (sharingDisabled) 1 else 0)
        out.writeInt(if (notify) 1 else 0)
        // A null mediaType is written as flag 0 alone; otherwise flag 1 is followed by the
        // constant's name, e.g. 1 then "Photo".
        if (mediaType == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeString(mediaType!!.name)
        }
    }

    enum class MediaType {
        None,
        GIF,
        Meme,
        Photo,
        Video,
        Sticker;
    }

    companion object CREATOR : Parcelable.Creator<PostRequestOptionsDto> {
        override fun createFromParcel(parcel: Parcel): PostRequestOptionsDto {
            with(parcel) {
                // Any non-zero int reads back as true; valueOf throws if the stored name matches
                // no MediaType constant.
                return PostRequestOptionsDto(readString()!!,
                        readInt() != 0,
                        readInt() != 0,
                        readInt() != 0,
                        if (readInt() == 0) null else MediaType.valueOf(readString()!!))
            }
        }

        override fun newArray(size: Int): Array<PostRequestOptionsDto?> {
            return arrayOfNulls(size)
        }
    }
}
