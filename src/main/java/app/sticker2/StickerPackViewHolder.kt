/*
 * View holder that wraps a StickerWidget and binds StickerViewModel items.
 */
package app.sticker2

import bq.BindingViewHolder
import sticker.widget.StickerViewModel
import sticker.widget.StickerWidget

class StickerPackViewHolder(view: StickerWidget) :
    BindingViewHolder<StickerViewModel, StickerWidget>(view)
