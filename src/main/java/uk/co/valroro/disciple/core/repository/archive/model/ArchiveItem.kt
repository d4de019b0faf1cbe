/*
 * Models one archive entry, such as a folder, file or track, and passes it between Android
 * components as a Parcelable. writeToParcel writes the constructor fields in a fixed order, and
 * CREATOR reads them back in that same order, so the two must always change together. Images,
 * duration and file URL are worked out on demand from the optional file and meta parts. Several
 * getter functions also have a property twin with its own JVM name. A synthetic folder with id
 * ID_DOWNLOAD stands for the downloaded items.
 */
package uk.co.valroro.disciple.core.repository.archive.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.identity.Identifiable
import collections.EmptyLists
import java.io.File
import org.joda.time.DateTime
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.Metadata2
import uk.co.valroro.disciple.core.kernel.model.value.PostImage
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum

/**
 * Equality, hashCode and copy use all seventeen constructor fields, mutable download flags
 * included, so two items with the same id but different flags are not equal.
 */
data class ArchiveItem(
        override val id: String,
        var name: String,
        var fileType: ArchiveItemType = ArchiveItemType.FOLDER,
        var file: PostImage?,
        var meta: Metadata2?,
        var premiumOnly: Boolean,
        var hasNestedFolders: Boolean,
        var viewType: ArchiveViewType,
        var productName: String?,
        var contentTags: List<String> = EmptyLists.empty(),
        var publishedAt: DateTime?,
        var displayUrl: String?,
        var isBeingDownloaded: Boolean,
        var isDownloaded: Boolean,
        var downloadable: Boolean,
        var redirectedUrl: String?,
        val hideNames: Boolean = false
) : Identifiable, Parcelable {

    companion object {
        // Id of the virtual folder that holds the downloaded items
        val ID_DOWNLOAD = "-4365"

        @JvmField
        val CREATOR = object : Parcelable.Creator<ArchiveItem> {
            override fun createFromParcel(source: Parcel): ArchiveItem {
                // Reads must match writeToParcel exactly: id, name, fileType, a flag and then
                // file, a flag and then meta, and so on. One read out of place shifts every later
                // read.
                val id = source.readString()!!
                val name = source.readString()!!
                // Enums travel by constant name, so valueOf throws if a constant was renamed
                // between the write and the read.
                val fileType = ArchiveItemType.valueOf(source.readString()!!)
                // A 0 flag means null was written and nothing follows. A 1 means the nested
                // object's own parcel data comes next.
                val file = if (source.readInt() == 0) null else PostImage.CREATOR.createFromParcel(source)
                val meta = if (source.readInt() == 0) null else Metadata2.CREATOR.createFromParcel(source)
                val premiumOnly = source.readInt() != 0
                val hasNestedFolders = source.readInt() != 0
                val viewType = ArchiveViewType.valueOf(source.readString()!!)
                val productName = source.readString()
                // The !! holds because contentTags is non-null and is always written as a list.
                val contentTags = source.createStringArrayList()!!
                // DateTime travels through Java serialization, and a null that was written reads
                // back as null.
                val publishedAt = source.readSerializable() as DateTime?
                val displayUrl = source.readString()
                val isBeingDownloaded = source.readInt() != 0
                val isDownloaded = source.readInt() != 0
                val downloadable = source.readInt() != 0
                val redirectedUrl = source.readString()
                val hideNames = source.readInt() != 0
                val archiveItem = ArchiveItem(id, name, fileType, file, meta, premiumOnly, hasNestedFolders, viewType, productName, contentTags, publishedAt, displayUrl, isBeingDownloaded, isDownloaded, downloadable, redirectedUrl, hideNames)
                return archiveItem
            }

            // Returns an array of nulls for the Parcel to fill.
            override fun newArray(size: Int): Array<ArchiveItem?> {
                return arrayOfNulls(size)
            }
        }
        /** The synthetic folder of downloaded items, read as a property. */
        val downloadArchiveItem: ArchiveItem
            /**
             * Each read builds a fresh object, so two reads are equal by value but are not the
             * same instance.
             */
            @JvmName("downloadArchiveItem") get() = getDownloadArchiveItem()

        /**
         * It is typed UNKNOWN, with hasNestedFolders true, LIST view, not downloadable, and
         * hideNames left at its default false.
         */
        fun getDownloadArchiveItem(): ArchiveItem {
            val archiveItem = ArchiveItem(ID_DOWNLOAD, "Downloaded", ArchiveItemType.UNKNOWN, null, null, false, true, ArchiveViewType.LIST, null, EmptyLists.empty(), null, null, false, false, false, null)
            return archiveItem
        }
    }
    fun canBeDownloaded(): Boolean {
        val type = fileType
        val allowedTypes = listOf(
                ArchiveItemType.DOCUMENT,
                ArchiveItemType.AUDIO,
                ArchiveItemType.FOLDER,
                ArchiveItemType.IMAGE)
        // Both the flag and the type must pass, so a downloadable VIDEO or ARTICLE still gives
        // false.
        return downloadable && allowedTypes.contains(type)
    }

    val allImages: List<ImageFromApi>
        @JvmName("allImagesList") get() = getAllImages()

    /**
     * Adds the file's images first, then the meta cover image's images, with no removal of
     * duplicates. With both missing the result is an empty list.
     */
    fun getAllImages(): List<ImageFromApi> {
        val images = mutableListOf<ImageFromApi>()
        file?.let { cFile ->
            images.addAll(cFile.getImagesFromApi())
        }
        meta?.let { cMeta ->
            cMeta.coverImage?.let { coverImage ->
                images.addAll(coverImage.getImagesFromApi())
            }
        }
        val returnImages = images

        return returnImages
    }
    /** The item's image, as the Kotlin rows read it. */
    val apiImage: ImageFromApi?
        @JvmName("apiImageOrNull") get() = getApiImage()

    /**
     * Order of preference: the file's api image if it has at least one version, then the file's
     * nested image, then the meta cover image.
     */
    fun getApiImage(): ImageFromApi? {
        val file = file
        if (file != null) {
            val imageFromApi = file.getImageFromApi()
            if (imageFromApi != null && !imageFromApi.versions.versions.isEmpty()) {
                return imageFromApi
            }
            // The nested image is used even when it has no api image
            val image = file.image
            // A non-null nested image ends the search even if its result is null, so the meta
            // cover is only consulted when there is no file or no nested image.
            if (image != null) {
                return image.getImageFromApi()
            }
        }
        val meta = meta
        val additionalImage = meta?.coverImage?.getImageFromApi()
        return additionalImage
    }
    fun getAudioDownloadFile(context: Context): File {
        // The path is the TrackDownloads4 directory under the app's external files, with the id as
        // the file name. isAudioDownloaded checks this same path.
        val parent = context.getExternalFilesDir("TrackDownloads4")
        val file = File(parent, getAudioDownloadFileName())
        return file
    }

    val audioDownloadFileName: String
        @JvmName("audioDownloadFileNameValue") get() = getAudioDownloadFileName()

    fun getAudioDownloadFileName(): String {
        // The id alone is the name, with no extension, so two items share a file only when their
        // ids match.
        return id
    }

    val duration: Int
        @JvmName("durationSeconds") get() = getDuration()

    /**
     * The meta duration is divided by 1000, so 95500 gives 95. If meta or its duration is null,
     * the file's duration is used as it is, and 0 when that is null too.
     */
    fun getDuration(): Int {
        val meta = meta
        val optMetaDuration = meta?.duration
        val metaDuration = optMetaDuration?.let { duration ->
            (duration / 1000)

        }
        val file = file
        val optFileDuration = file?.duration
        val fileDuration = optFileDuration ?: 0
        return metaDuration ?: fileDuration

    }
    val fileUrl: String?
        @JvmName("fileUrlOrNull") get() = getFileUrl()

    fun getFileUrl(): String? {
        val fn: PostImage.() -> String? = { fileUrl }
        // A redirectedUrl takes priority whenever it is set. Otherwise the file's own fileUrl is
        // used, or null when there is no file.
        return redirectedUrl ?: file?.let { fn(it) }
    }

    /**
     * Only VIDEO and AUDIO count, so LIVE_STREAM gives false.
     */
    fun hasDuration(): Boolean {
        val type = fileType
        val isVideo = (type == ArchiveItemType.VIDEO)
        val isAudio = (type == ArchiveItemType.AUDIO)
        return (isVideo || isAudio)
    }


    /**
     * Checks the disk on every call and ignores the isDownloaded field, so the two can disagree.
     */
    fun isAudioDownloaded(context: Context): Boolean {
        val apply = getAudioDownloadFile(context)
        val exists = apply.exists()
        return exists
    }

    /** isDownloadArchiveFolder(), read as a property. */
    val isDownloadArchiveFolder: Boolean
        @JvmName("downloadArchiveFolder") get() = isDownloadArchiveFolder()

    /**
     * Compares by id only, so any item carrying ID_DOWNLOAD counts as the download folder.
     */
    fun isDownloadArchiveFolder(): Boolean {
        val rightId = ID_DOWNLOAD
        val id1 = id
        val idEquals = (id1 == rightId)
        return idEquals

    }

    fun toMusicAlbum(): MusicAlbum {
        val value = fileType
        // The type goes over as its api value string, for example AUDIO as "Track". Only six
        // fields carry over to the album.
        val valueValue = value.value

        val result = MusicAlbum(id, name, valueValue, file, meta, premiumOnly)
        return result

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written once each, in constructor order. This order is the parcel format that
     * CREATOR depends on.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        val id = id
        out.writeString(id)
        val name = name
        out.writeString(name)
        val fileType = fileType
        out.writeString(fileType.name)
        fun writeFile(file: PostImage?, out: Parcel, flags: Int) {
            val file = file
            // Nullable parcelables get a 0 or 1 prefix so CREATOR knows whether to read the nested
            // object.
            if (file == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                val file = file
                file.writeToParcel(out, flags)
            }

        }
        val file = file
        writeFile(file, out, flags)
        val meta = meta
        if (meta == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            val meta = meta
            meta.writeToParcel(out, flags)
        }
        // Booleans are written as 1 or 0 ints to match CREATOR's readInt() != 0.
        fun Parcel.writePremiumOnly(premiumOnly: Boolean) = this.writeInt(if (premiumOnly) 1 else 0)
        val premiumOnly = premiumOnly
        out.writePremiumOnly(premiumOnly)
        fun Parcel.writeHasNestedFolders(hasNestedFolders: Boolean) = this.writeInt(if (hasNestedFolders) 1 else 0)
        val hasNestedFolders = hasNestedFolders
        out.writeHasNestedFolders(hasNestedFolders)
        val viewType = viewType
        out.writeString(viewType.name)
        val productName = productName
        out.writeString(productName)
        val contentTags = contentTags
        out.writeStringList(contentTags)
        val publishedAt = publishedAt
        out.writeSerializable(publishedAt)
        val displayUrl = displayUrl
        out.writeString(displayUrl)
        fun Parcel.writeBeingDownloaded(beingDownloaded: Boolean) = this.writeInt(if (beingDownloaded) 1 else 0)
        val isBeingDownloaded = isBeingDownloaded
        out.writeBeingDownloaded(isBeingDownloaded)
        fun Parcel.writeDownloaded(downloaded: Boolean) = this.writeInt(if (downloaded) 1 else 0)
        val isDownloaded = isDownloaded
        out.writeDownloaded(isDownloaded)
        fun Parcel.writeDownloadable(downloadable: Boolean) = this.writeInt(if (downloadable) 1 else 0)
        val downloadable = downloadable
        out.writeDownloadable(downloadable)
        val redirectedUrl = redirectedUrl
        out.writeString(redirectedUrl)
        val hideNames = hideNames
        // hideNames is the last value, so it is the final int CREATOR reads.
        out.writeInt(if (hideNames) 1 else 0)

    }
}
