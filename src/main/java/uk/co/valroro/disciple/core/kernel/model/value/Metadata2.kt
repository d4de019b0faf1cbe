/*
 * Carries descriptive data for a piece of media, such as text fields, artist names, images,
 * artwork, duration and link flags, and moves it across Android parcels. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order. Each nullable image, the
 * artwork array and the duration are preceded by a 0 or 1 flag, so the reader knows whether a
 * value follows. getDuration turns the stored duration into seconds, falling back to a given
 * image's duration.
 */
package uk.co.valroro.disciple.core.kernel.model.value

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.TimeUnit

class Metadata2 (
        val title: String? = null,
        val description: String? = null,
        val upc: String? = null,
        val isrc: String? = null,
        val artistsNames: Array<String>? = null,
        val releaseDate: String? = null,
        val copyright: String? = null,
        val type: String? = null,
        val credits: String? = null,
        val coverImage: PostImage? = null,
        val secondaryImage: PostImage? = null,
        val thumbnail: PostImage? = null,
        val artwork: Array<PostImage>? = null,
        val duration: Int? = null,
        val androidSpotifyUrl: String? = null,
        val androidAppleMusicUrl: String? = null,
        val androidLinkUrl: String? = null,
        val linksAppearNative: Boolean = false,
        val linksShareable: Boolean = false
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(title)
        writeString(description)
        writeString(upc)
        writeString(isrc)
        writeStringArray(artistsNames)
        writeString(releaseDate)
        writeString(copyright)
        writeString(type)
        writeString(credits)
        // A 0 flag means null with nothing after it. A 1 flag is followed by the image's fields,
        // written inline by PostImage.writeToParcel rather than writeParcelable, so the reader
        // calls PostImage.CREATOR directly and expects no class name.
        if (coverImage == null) {
            writeInt(0x0)
        } else {
            writeInt(0x1)
            coverImage.writeToParcel(out, flags)
        }
        if (secondaryImage == null) {
            writeInt(0x0)
        } else {
            writeInt(0x1)
            secondaryImage.writeToParcel(out, flags)
        }
        if (thumbnail == null) {
            writeInt(0x0)
        } else {
            writeInt(0x1)
            thumbnail.writeToParcel(out, flags)
        }
        // Artwork is written as a flag, then a length, then each element inline. An empty array
        // writes 1 and then 0, and reads back as an empty array rather than null.
        if (artwork == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            val length: Int = artwork.size
            out.writeInt(length)
            for (i in 0 until length) {
                artwork.get(i).writeToParcel(out, flags)
            }
        }
        // Flag then value, so a null duration stays distinct from any stored number, including 0.
        if (duration == null) {
            writeInt(0x0)
        } else {
            writeInt(0x1)
            writeInt(duration)
        }
        writeString(androidSpotifyUrl)
        writeString(androidAppleMusicUrl)
        writeString(androidLinkUrl)
        // Booleans travel as ints, 1 for true; the reader treats any nonzero value as true.
        writeInt(if(linksAppearNative) 1 else 0)
        writeInt(if(linksShareable) 1 else 0)
    }

    /**
     *
     * @param postImage Default image to use data from. Used as a fallback for duration if duration is absent
     * @return duration, never negative; a positive own duration is converted from milliseconds to seconds
     */
    fun getDuration(postImage : PostImage) : Int {
        // A positive own duration is taken as milliseconds and cut to whole seconds, so 125900
        // gives 125, while zero or a negative value passes through unchanged. The image's duration
        // is used, unconverted, only when the own duration is null, and 0 is used when that is
        // null too.
        val duration = this.duration?.run {
            if(this > 0) {
                TimeUnit.MILLISECONDS.toSeconds(this.toLong()).toInt()
            } else {
                this
            }
        } ?: postImage.duration ?: 0
        // Clamps the result, so an own duration of -5 returns 0.
        return duration.coerceAtLeast(0)
    }

    companion object {

        @JvmField val CREATOR = object : Parcelable.Creator<Metadata2> {

            override fun createFromParcel(parcel: Parcel): Metadata2 {
                // Reads in writeToParcel's order. Each flag is read just before the optional value
                // it guards, and the named arguments from coverImage onward keep each value
                // matched to its field.
                return Metadata2(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.createStringArray(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        coverImage =
                        if (parcel.readInt() == 0) null
                        else PostImage.CREATOR.createFromParcel(parcel),
                        secondaryImage =
                        if (parcel.readInt() == 0) null
                        else PostImage.CREATOR.createFromParcel(parcel),
                        thumbnail =
                        if (parcel.readInt() == 0) null
                        else PostImage.CREATOR.createFromParcel(parcel),
                        artwork =
                        if (parcel.readInt() == 0) null
                        else Array<PostImage>(parcel.readInt(), {
                            // The array size comes from the length int read just before, and the
                            // elements are read inline one after another.
                            PostImage.CREATOR.createFromParcel(parcel)
                        }),
                        duration =
                        if (parcel.readInt()== 0) null
                        else parcel.readInt(),
                        androidSpotifyUrl = parcel.readString(),
                        androidAppleMusicUrl = parcel.readString(),
                        androidLinkUrl = parcel.readString(),
                        linksAppearNative = parcel.readInt()!=0,
                        linksShareable = parcel.readInt()!=0
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<Metadata2>(size)
        }

    }
}
