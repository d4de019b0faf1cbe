/*
 * Gives each sticker of the pack a 72 dp square ImageView, and loads the sticker's url into it
 * with Glide when the row is bound.
 */
package app.comments.widget

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.mentions.ui.dpToPx
import uk.co.valroro.widgets.sticker.pack.StickerPackData

/**
 * The stickers of a pack, each as its image, for the pack's details.
 */
class StickerAdapter(private val stickerPack: StickerPackData) : RecyclerView.Adapter<StickerAdapter.StickerHolder>() {

    class StickerHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun getItemCount() = stickerPack.stickers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerHolder {
        val image = ImageView(parent.context)
        val size = parent.context.dpToPx(72).toInt()
        image.layoutParams = ViewGroup.LayoutParams(size, size)
        return StickerHolder(image)
    }

    override fun onBindViewHolder(holder: StickerHolder, position: Int) {
        // Glide ties the load to the ImageView, so the earlier request of a recycled holder gives
        // way to the new url.
        Glide.with(holder.image.context)
                .load(stickerPack.stickers[position].url)
                .into(holder.image)
    }
}
