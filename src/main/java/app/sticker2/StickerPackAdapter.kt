/*
 * RecyclerView adapter tied to a lifecycle owner that shows each StickerViewModel item in a
 * StickerWidget.
 */
package app.sticker2

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import bq.BindingAdapter
import sticker.widget.StickerViewModel
import sticker.widget.StickerWidget

class StickerPackAdapter(owner: LifecycleOwner) :
    BindingAdapter<StickerViewModel, StickerWidget, StickerPackViewHolder>(owner) {

    /**
     * Each holder wraps a new StickerWidget built from the parent's context.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): StickerPackViewHolder {
        return StickerPackViewHolder(StickerWidget(parent.context))
    }
}
