/*
 * Binds one MusicAlbum to an item view. bind stores the album for the click listener set up in
 * init, then sets the title, a placeholder icon chosen by media type, the image loaded from the
 * album's image versions, and the date text. Clicks that arrive before the first bind do nothing,
 * because album is still null then.
 */
package app.music.albums

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.ImageCropType
import app.image.ImageDisplayer
import app.media.MediaType
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum

public class MusicAlbumViewHolder(
    public val root: View,
    onClick: Function2<MusicAlbum, Int, Unit>,
) : BaseEndlessListViewHolder<MusicAlbum>(root, onClick) {

    /**
     * Set on every bind and read by the click listener, so a recycled view always reports the
     * album it currently shows.
     */
    public var album: MusicAlbum? = null

    public var imageHeight: Float = 80.0f

    /**
     * Nullable because the layout may not contain album_name; each lazy lookup runs once on first
     * access and is then cached.
     */
    public val albumName: TextView? by lazy { root.findViewById<TextView>(R.id.album_name) }

    public val cardImage: ImageView by lazy { root.findViewById<ImageView>(R.id.album_image) }

    public val albumDate: TextView by lazy { root.findViewById<TextView>(R.id.album_date) }

    init {
        root.setOnClickListener {
            // The second argument passed to onClick is always the constant 0.
            this.album?.let { onClick(it, 0) }
        }
    }

    override fun bind(element: MusicAlbum) {
        album = element
        // A custom title is shown in place of the title, and the album_name view may be missing from
        // the layout.
        if (albumName != null) {
            albumName!!.text = element.customTitle ?: element.title
        }
        val resource = imageResourceFor(element)
        // A 0 from imageResourceFor means there is no placeholder, so the view keeps its current
        // drawable until the image load replaces it.
        if (resource != 0) {
            cardImage.setImageResource(resource)
        }
        val versions = element.imageVersions
        ImageDisplayer.loadVersionAvatar(versions, cardImage, ImageCropType.PLAIN, 800.0f)
        albumDate.text = element.dateText
    }

    /**
     * AUDIO and DOCUMENT map to icons, and any other media type gives 0.
     */
    public fun imageResourceFor(item: MusicAlbum): Int =
        when (item.mediaType) {
            MediaType.AUDIO -> R.drawable.icon_archive_music
            MediaType.DOCUMENT -> R.drawable.icon_archive_document
            else -> 0
        }

}
