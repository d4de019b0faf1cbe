/*
 * Keeps the ordered list of post attachment previews for a RecyclerView and sizes each cell when
 * it is created. Items enter through addItem and leave through the cancel button wired in
 * onCreateViewHolder, which removes the row and then reports it to cancelListener. Standard cell
 * size depends on sidePadding, so setSidePadding has to run before rows are created.
 */
package app.wall.preview

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.mentions.ui.dpToPx
import uk.co.valroro.dadaf.R

class ImagePreviewAdapter(private val cancelListener: (ImagePreviewItem) -> Unit) :
    RecyclerView.Adapter<PreviewViewHolder>() {
    companion object {
        const val ITEM_LIVE_STREAM = 1
        const val ITEM_STANDARD = 2
    }

    private val items = ArrayList<ImagePreviewItem>()
    private var sidePadding = 0

    /**
     * Returns the backing list itself, typed read-only, so it reflects later changes.
     */
    val currentItems: List<ImagePreviewItem>
        get() = items

    /**
     * Appends only when no image is present yet and the new item is an image; any other case
     * leaves just the new item. E.g. [video] plus an image gives [video, image], while [image]
     * plus another image gives [new image].
     */
    fun addItem(item: ImagePreviewItem) {
        if (currentItems.filterIsInstance<ImagePreviewItem.ImageItem>().isEmpty() && item is ImagePreviewItem.ImageItem) {
            appendItem(item)
        } else {
            replaceItem(item)
        }
    }

    fun appendItem(item: ImagePreviewItem) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    private fun cancelItem(item: ImagePreviewItem) {
        // The index is read before removal because notifyItemRemoved needs the old position.
        val index = items.indexOf(item)
        items.remove(item)
        notifyItemRemoved(index)
        cancelListener(item)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceItem(item: ImagePreviewItem) {
        items.clear()
        items.add(item)
        notifyDataSetChanged()
    }

    fun setSidePadding(padding: Int) {
        sidePadding = padding
    }

    override fun onBindViewHolder(holder: PreviewViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.view_image_preview, parent, false)
            .apply {
                if (viewType == ITEM_LIVE_STREAM) {
                    // Live streams get a fixed 76 dp square.
                    layoutParams.width = parent.dpToPx(76).toInt()
                    layoutParams.height = layoutParams.width
                } else {
                    // A fifth of the screen width left after padding on both sides, in integer
                    // math: 1080 px wide with padding 40 gives (1080 - 80) * 20 / 100 = 200 px.
                    layoutParams.width =
                        (context.resources.displayMetrics.widthPixels - sidePadding * 2) * 20 / 100
                    layoutParams.height = layoutParams.width
                }
            }
            .let {
                PreviewViewHolder(it, onCancel = this::cancelItem)
            }
    }

    override fun getItemCount(): Int = items.size
    override fun getItemViewType(position: Int): Int {
        return when(items[position]) {
            is ImagePreviewItem.LiveStreamItem -> ITEM_LIVE_STREAM
            else -> ITEM_STANDARD
        }
    }

}
