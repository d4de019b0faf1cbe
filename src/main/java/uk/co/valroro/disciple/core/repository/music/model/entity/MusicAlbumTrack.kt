/*
 * Wraps one track in an album's track list, points at it by index, and acts as a playback cursor.
 * Iterating from it yields a fresh wrapper for this track and for each later one in the list, and
 * toList collects these. Playback reads the downloaded local file when one exists and otherwise
 * streams the track URL. Parceling writes the album, the whole track list and the index so the
 * same position can be rebuilt.
 */
package uk.co.valroro.disciple.core.repository.music.model.entity

import android.content.Context
import android.media.MediaPlayer
import android.os.Parcel
import android.os.Parcelable
import app.identity.Identifiable
import java.io.File
import java.io.FileInputStream

class MusicAlbumTrack(
    val album: MusicAlbum,
    val albumTracks: List<MusicAlbum>,
    val trackIndex: Int
) : Identifiable, Iterable<MusicAlbumTrack>, Parcelable {
    /**
     * Looked up once at construction, so trackIndex must be within albumTracks or construction
     * throws.
     */
    val track: MusicAlbum = albumTracks[trackIndex]
    override val id = track.id
    val trackUrl get() = track.fileUrl ?: ""
    val albumName get() = track.name

    /**
     * title and isPlaying are not parceled, so a rebuilt instance starts with null and false.
     */
    var title: String? = null
    var isPlaying: Boolean = false

    fun isDownloaded(context: Context) = track.isDownloaded(context)

    /**
     * When the track has no file URL, the streaming branch passes an empty string.
     */
    fun prepareDataSource(context: Context, mp: MediaPlayer) {
        if (isDownloaded(context)) {
            val inputStream = FileInputStream(getDownloadFile(context))
            mp.setDataSource(inputStream.fd)
        } else {
            mp.setDataSource(trackUrl)
        }
    }

    /**
     * Holds only this track and the ones after it: with 5 tracks and trackIndex 2 the list holds
     * tracks 2, 3 and 4.
     */
    fun toList(): List<MusicAlbumTrack> {
        val list = ArrayList<MusicAlbumTrack>()
        this.forEach { list.add(it) }
        return list
    }

    override fun iterator(): Iterator<MusicAlbumTrack> {
        return TrackIterator()
    }

    private inner class TrackIterator internal constructor() : Iterator<MusicAlbumTrack> {
        var index = trackIndex
        /**
         * Each step builds a new wrapper that shares the same album and list.
         */
        override fun next() = MusicAlbumTrack(album, albumTracks, index++)
        override fun hasNext() = index < albumTracks.size
    }

    fun getDownloadFile(context: Context): File = track.getDownloadFile(context)

    //<editor-fold desc="default">
    override fun describeContents(): Int = 0

    /**
     * The count comes before the tracks so createFromParcel knows how many to read, and the index
     * comes last, after the list it refers to.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        album.writeToParcel(out, flags)
        val size = albumTracks.size
        out.writeInt(size)
        albumTracks.forEach { album -> album.writeToParcel(out, flags) }
        out.writeInt(trackIndex)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MusicAlbumTrack> =
            object : Parcelable.Creator<MusicAlbumTrack> {
                override fun createFromParcel(parcel: Parcel): MusicAlbumTrack {
                    return MusicAlbumTrack(
                        album = MusicAlbum.CREATOR.createFromParcel(parcel),
                        albumTracks = ArrayList<MusicAlbum>().apply {
                            val size = parcel.readInt()
                            (0 until size).forEach { _ -> add(MusicAlbum.CREATOR.createFromParcel(parcel)) }
                        },
                        trackIndex = parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<MusicAlbumTrack?> {
                    return arrayOfNulls(size)
                }
            }
    }
    //</editor-fold>
}
