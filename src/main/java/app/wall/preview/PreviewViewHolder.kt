/*
 * Binds one attachment preview by showing the views that fit its kind and hiding the others.
 * Cancel-button taps go on to onCancel with whatever item is bound at that moment. Views are found
 * lazily, but init touches cancelButton, so that lookup happens at construction.
 */
package app.wall.preview

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageDisplayer
import uk.co.valroro.dadaf.R

class PreviewViewHolder(
    val root: View,
    onCancel: (ImagePreviewItem) -> Unit
) : RecyclerView.ViewHolder(root) {
    private val imageView by lazy { root.findViewById<ImageView>(R.id.newPostImageView) }
    private val gifView by lazy { root.findViewById<ImageView>(R.id.gif_image) }
    private val cancelButton by lazy<ImageView> { root.findViewById(R.id.cancel_image) }
    private val btnPlay by lazy<RelativeLayout> { root.findViewById(R.id.btn_play) }
    private val liveStreamView by lazy<CardView> { root.findViewById(R.id.liveStreamView) }
    /**
     * Null until the first bind, so a tap before then does nothing.
     */
    var item: ImagePreviewItem? = null
        private set

    init {
        cancelButton.setOnClickListener {
            item?.let { onCancel.invoke(it) }
        }
    }

    fun bind(item: ImagePreviewItem) {
        // Stored before drawing so the cancel listener reports the item now on screen.
        this.item = item
        when (item) {
            is ImagePreviewItem.ImageItem -> showImage(item)
            is ImagePreviewItem.VideoItem -> showVideo(item)
            is ImagePreviewItem.GiphyItem -> showGiphy(item)
            is ImagePreviewItem.LiveStreamItem -> showLiveStream()
        }
    }

    private fun showGiphy(item: ImagePreviewItem.GiphyItem) {
        gifView.isVisible = true
        imageView.isGone = true
        btnPlay.isGone = true
        liveStreamView.isGone = true

        ImageDisplayer.loadPlain(gifView, item.url)
    }

    private fun showImage(item: ImagePreviewItem.ImageItem) {
        gifView.isGone = true
        imageView.isVisible = true
        btnPlay.isGone = true
        liveStreamView.isGone = true

        // The first bind decodes the image; later binds reuse the cached bitmap.
        imageView.setImageBitmap(item.bitmap)
    }

    private fun showVideo(item: ImagePreviewItem.VideoItem) {
        gifView.isGone = true
        imageView.isVisible = true
        btnPlay.isVisible = true
        liveStreamView.isGone = true
        liveStreamView.isGone = true

        // A new thumbnail is made on every bind; a null result leaves the image view empty.
        imageView.setImageBitmap(item.createThumbnail())
    }

    private fun showLiveStream() {
        gifView.isGone = true
        imageView.isGone = true
        liveStreamView.isVisible = true
    }
}
