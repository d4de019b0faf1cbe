/*
 * Models a music album or track entry that Android components can pass to each other as a
 * Parcelable, with equality based only on its id. Most properties are computed on each read from
 * the nullable postImage and metadata, so they follow later changes to those vars. versions is
 * computed once at construction and keeps that value. The download location, streaming links and
 * service lookup all derive from id and metadata. writeToParcel and CREATOR must keep the same
 * field order for a round trip to work.
 */
package uk.co.valroro.disciple.core.repository.music.model.entity

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.identity.Identifiable
import app.media2.MediaType2
import app.media2.MusicService2
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.kernel.model.value.Metadata2
import uk.co.valroro.disciple.core.kernel.model.value.PostImage

@Suppress("MemberVisibilityCanBePrivate")
class MusicAlbum(
    override var id: String,
    val name: String?,
    val fileType: String?,
    var postImage: PostImage?,
    var metadata: Metadata2?,
    var isPremiumOnly: Boolean
) : Identifiable, Parcelable {
    val fileName: String? get() = id
    val fileType2 get() = MediaType2.fromFileType(fileType)
    val copyright get() = metadata?.copyright
    val coverOrThumbnail get() = metadata?.coverImage ?: metadata?.thumbnail
    /**
     * Zero when postImage or metadata is null; otherwise whatever metadata computes for that
     * image.
     */
    val duration: Int get() = postImage?.let { metadata?.getDuration(it) } ?: 0
    val fileUrl: String? get() = postImage?.fileUrl
    val releaseDate: String? get() = metadata?.releaseDate
    /**
     * Reformats a yyyy-MM-dd release date as month and year in the device locale, so 2021-03-15
     * becomes Mar 2021 under an English locale; an unparseable date is returned unchanged and a
     * missing one gives an empty string.
     */
    val formattedReleaseDate: String
        get() {
            val releaseDate = releaseDate
            if (releaseDate != null) {
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                try {
                    val date: Date? = sdf.parse(releaseDate)
                    val format = SimpleDateFormat("MMM yyyy", Locale.getDefault())
                    return date?.let {
                        format.format(it)
                    } ?: ""
                } catch (e: ParseException) {
                    return releaseDate
                }
            } else {
                return ""
            }
        }

    /**
     * Evaluated once when the object is built, so later assignments to postImage or metadata do
     * not change it.
     */
    val versions: ImageVersions2? = computeVersions()

    val spotifyUrl get() = metadata?.androidSpotifyUrl
    val appleMusicUrl get() = metadata?.androidAppleMusicUrl

    val hasStreamingLink get() = spotifyUrl != null || appleMusicUrl != null
    fun isDownloaded(context: Context) = getDownloadFile(context).exists()
    /**
     * Only Spotify and Apple Music have links; any other service yields null.
     */
    fun getUrlForService(musicService: MusicService2) = when (musicService) {
        MusicService2.SPOTIFY -> spotifyUrl
        MusicService2.APPLE_MUSIC -> appleMusicUrl
        else -> null
    }

    /**
     * Files go in the app's external files directory under TrackDownloads4 and are named by the id
     * through fileName, so isDownloaded only checks whether that path exists.
     */
    fun getDownloadFile(context: Context): File {
        return File(context.getExternalFilesDir("TrackDownloads4"), fileName)
    }

    /**
     * Prefers postImage's API versions when that list is non-empty. If they are empty or absent
     * but postImage has an image, it returns imageFromApi's versions straight from the function.
     * Otherwise, or when postImage is null, it falls back to the versions of the metadata cover or
     * thumbnail.
     */
    fun computeVersions(): ImageVersions2? {
        return postImage?.run {
            imageFromApi?.versions?.let { versions ->
                if (versions.versions.isNotEmpty()) {
                    return@run versions
                } else {
                    // no versions available
                    return@let null
                }
            }

            image?.run {
                return imageFromApi!!.versions
            }

            return@run null
        } ?: coverOrThumbnail?.let { it.imageFromApi!!.versions }
    }

    //<editor-fold desc="default">
    override fun equals(other: Any?): Boolean {
        // Only id is compared, and the exact class check means a subclass instance never equals a
        // MusicAlbum.
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MusicAlbum

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun describeContents() = 0

    /**
     * Each nullable parcelable is preceded by a 1 or 0 presence flag, which createFromParcel reads
     * to decide whether to parse it; the write order must match the read order exactly.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(fileType)
        postImage.let {
            if (it == null) out.writeInt(0)
            else {
                out.writeInt(1)
                it.writeToParcel(out, flags)
            }
        }
        metadata.let {
            if (it == null) out.writeInt(0)
            else {
                out.writeInt(1)
                it.writeToParcel(out, flags)
            }
        }
        // The Boolean travels as an int and is read back as true for any non-zero value.
        out.writeInt(if (isPremiumOnly) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MusicAlbum> = object : Parcelable.Creator<MusicAlbum> {
            override fun createFromParcel(parcel: Parcel): MusicAlbum {
                return MusicAlbum(
                    id = parcel.readString()!!,

                    name = parcel.readString(),

                    fileType = parcel.readString(),

                    postImage = parcel.readInt().let {
                        if (it == 0) null
                        else PostImage.CREATOR.createFromParcel(parcel)
                    },

                    metadata = parcel.readInt().let {
                        if (it == 0) null
                        else Metadata2.CREATOR.createFromParcel(parcel)
                    },

                    isPremiumOnly = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<MusicAlbum?> {
                return arrayOfNulls(size)
            }
        }
    }
    //</editor-fold>
}
